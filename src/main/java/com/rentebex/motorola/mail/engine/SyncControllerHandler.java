/*
 * Runs queued service intents on the service's looper and decides when the service may stop. Every
 * message reads arg1 as a start id and obj as an Intent. A message with what 1 is a delayed stop;
 * any other message dispatches its action to SyncControllerService and records in pendingStatus
 * what ping should do once the queue drains. When no what-0 message remains, it resumes push or
 * starts ping, posts a stop 20 seconds out and releases the wake lock.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentebex.motorola.mail.engine.provision.ProvisionManager;

final class SyncControllerHandler extends Handler {

    final SyncControllerService service;

    public SyncControllerHandler(SyncControllerService syncService, Looper looper) {
        super(looper);
        service = syncService;
    }

    @Override
    public void handleMessage(Message msg) {
        int startId = msg.arg1;
        Intent intent = (Intent)msg.obj;
        String action = intent != null ? intent.getAction() : null;
        boolean accountReady = AccountSetup2.isAccountReady(service);
        switch (msg.what) {
            case 1:
                // A stop is skipped while another what-1 message is queued, and stopSelf(startId)
                // stops the service only if no later start has arrived.
                if (!hasMessages(msg.what))
                    service.stopSelf(startId);
                break;
            default:
                // These actions need a ready account. pendingStatus 2 means ping was paused and
                // must be resumed, 1 means ping should start, 0 means nothing to do.
                if (accountReady) {
                    if ("com.rentebex.motorola.mail.intent.action.RUN_PENDING_REQUESTS".equals(action)) {
                        service.pausePing(action);
                        service.handleRunPendingRequests(intent, startId);
                        service.pendingStatus = 2;
                    } else if ("com.rentebex.motorola.mail.intent.action.START_PING".equals(action)) {
                        service.pendingStatus = 1;
                    } else if ("com.rentebex.motorola.mail.intent.action.ABORT_PING".equals(action)) {
                        service.pendingStatus = 0;
                        service.handleAbortPingAction(intent, startId);
                    } else if ("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS".equals(action)) {
                        service.handlePingAction(intent, startId);
                    } else if ("com.rentebex.motorola.mail.intent.action.MEETING_RESPONSE".equals(action)) {
                        service.pausePing(action);
                        service.handleMeetingResponse(intent, startId);
                        service.pendingStatus = 2;
                    } else if ("com.rentebex.motorola.mail.intent.action.SEND_RECOVERY".equals(action)) {
                        service.handleSendRecovery(intent, startId);
                    } else if ("com.rentebex.motorola.mail.intent.action.DOWNLOAD_UNC".equals(action)) {
                        service.handleDownload(intent);
                    }
                }
                // These actions run whether or not the account is ready.
                if ("com.rentebex.motorola.mail.intent.action.FULL_RESYNC".equals(action)) {
                    service.handleFullResync(intent, startId);
                } else if ("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS".equals(action)) {
                    service.handleSyncItems(intent, startId);
                } else if ("com.rentebex.motorola.mail.intent.action.SEND_REQUEST_MEETING_MAIL".equals(action)) {
                    // Goes through the generic send path, marked with SendingType 3.
                    intent.putExtra("SendingType", 3);
                    service.handleSend(intent, startId);
                } else if ("com.rentebex.motorola.mail.intent.action.REMOVE_ACCOUNT".equals(action)) {
                    ProvisionManager manager = new ProvisionManager(service, false);
                    if (!manager.clearDeviceLock())
                        service.removeAccount();
                }
                if (!hasMessages(0)) {
                    // No more queued requests: settle the pending ping state and schedule the stop.
                    if (service.pendingStatus == 2) {
                        if (accountReady)
                            service.resumeDirectPush("mResumePingOnExit");
                        service.pendingStatus = 0;
                    } else if (service.pendingStatus == 1) {
                        if (accountReady)
                            service.startPing();
                        service.pendingStatus = 0;
                    }
                    // The stop carries this startId and is posted only while service.looper is
                    // non-null.
                    if (service.looper != null)
                        sendMessageDelayed(obtainMessage(1, startId, 0), 20000L);
                    // isHeld guards release, which throws on a wake lock that is not held.
                    if (service.wakeLock.isHeld())
                        service.wakeLock.release();
                }
                break;
        }
    }
}
