package com.rentebex.motorola.mail.engine;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The handler that receives requests to enqueue new work in the sync engine.
 */
final class CommandHandler extends Handler {
    final SyncEngineService service;
    
    public CommandHandler(final SyncEngineService service, final Looper looper) {
        // use the given looper to ensure message handling happens on the correct thread
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // We track the startId with each request to ensure that the service
        // stops when there is no more work to do.
        final int startId = msg.arg1;
        final Intent intent = (Intent) msg.obj;
        final String action = intent.getAction();
        
        // This is the pipeline for handling the various actions.
        if ("com.rentebex.motorola.mail.intent.action.START_SYNC_ENGINE".equals(action)) {
            service.onActionStartSyncEngine(intent, startId);
        } else if ("com.rentebex.motorola.mail.intent.action.RESTART_SYNC_ENGINE".equals(action)) {
            service.onActionRestartSyncEngine(intent, startId);
        } else if ("com.rentebex.motorola.mail.intent.action.STOP_SYNC_ENGINE".equals(action)) {
            service.onActionStop(intent, startId);
            // Only the stop action ends the service, and only when startId is still the latest
            // start.
            service.stopSelfResult(startId);
        } else if ("com.rentebex.motorola.mail.intent.action.SCHEDULE_DIRECT_PUSH".equals(action)) {
            service.onActionUpdateInterval(intent, startId);
        } else if ("com.rentebex.motorola.mail.intent.action.RESUME_DIRECT_PUSH".equals(action)) {
            service.scheduleNextSync(intent, startId);
        } else if ("com.rentebex.motorola.mail.intent.action.CHANGE_SYNC_METHOD".equals(action)) {
            service.onActionSyncMethodChanged(intent, startId);
        } else if ("com.rentebex.motorola.mail.intent.action.TRIGGER_WAKEUP".equals(action)) {
            service.onActionSync(intent, startId);
        } else if ("com.rentebex.motorola.mail.intent.action.UPGRADE_ACCOUNT".equals(action)) {
            service.onLegacyImportRequest(intent, startId);
        }
        // No more requests in the queue; release the wake lock if it was held.
        if (!hasMessages(0) && service.wakeLock.isHeld()) {
            service.wakeLock.release();
        }
    }
}
