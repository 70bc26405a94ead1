/*
 * Sleeps for PingManager's heartbeat seconds, then asks SyncEngineService to resume direct push.
 * If the delay flag is already set, it skips the sleep and resumes at once. An interrupt
 * suppresses the resume.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.provider.EventLog;

final class PingDelayTask implements Runnable {

    final Context context;

    PingDelayTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        boolean cancelled = false;

        try {
            if (PingManager.isDelayCancelled() == false) {

                EventLog.logInfo(context, PingManager.tag, "Ping delayed forcely.");

                // The 1000L factor keeps the product a long; the minimum heartbeat of 5 gives 5000
                // ms.
                Thread.sleep(PingManager.getHeartbeatSeconds() * 1000L);
            }
        } catch (InterruptedException e) {
            cancelled = true;
        }
        if (!cancelled) {
            SyncEngineService.sendAction(context,
                    "com.rentebex.motorola.mail.intent.action.RESUME_DIRECT_PUSH");
        }
        // Reset flag in any case
        PingManager.resetDelayFlag();
    }
}
