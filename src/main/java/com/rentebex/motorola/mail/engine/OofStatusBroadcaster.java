/*
 * Fetches out-of-office settings and reports on them through broadcasts. It first sends a started
 * broadcast, then runs the settings command, then sends a done or failed broadcast. The same
 * Intent object is reused, with its extras and action changed between sends.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.content.Intent;

final class OofStatusBroadcaster implements Runnable {
    final Context context;
    final SettingsCommand oofSettings;

    OofStatusBroadcaster(Context context, SettingsCommand oofSettings) {
        this.context = context;
        this.oofSettings = oofSettings;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.GET_OOF_STARTED");
        // StatusCode 1 goes out with the started action before the command runs.
        this.context.sendBroadcast(intent.putExtra("StatusCode", 1));
        // Two levels of result apply. executeWithRetry must return 1, and then the command's own
        // status replaces code. The settings extras are added only when both are 1.
        int code = this.oofSettings.executeWithRetry();
        if (code == 1) {
            code = this.oofSettings.status;
            if (code == 1) {
                intent.putExtra("OofState", this.oofSettings.filterType);
                intent.putExtra("OofStartTime", this.oofSettings.contentId);
                intent.putExtra("OofEndTime", this.oofSettings.messageId);
                intent.putExtra("InternalUserMessageEnabled", this.oofSettings.internalEnabled);
                intent.putExtra("ExternalKnownUserMessageEnabled", this.oofSettings.externalEnabled);
                intent.putExtra("ExternalUnknownUserMessageEnabled", this.oofSettings.unknownEnabled);
                intent.putExtra("InternalUserReplyMessage", this.oofSettings.internalMessage);
                intent.putExtra("ExternalKnownUserReplyMessage", this.oofSettings.externalMessage);
                intent.putExtra("ExternalUnknownUserReplyMessage", this.oofSettings.unknownMessage);
            }
        }
        // StatusCode is overwritten with the final code, so a failed broadcast carries the failing
        // code from whichever step failed.
        intent.putExtra("StatusCode", code);
        if (code == 1) {
            this.context.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.GET_OOF_DONE"));
        } else {
            this.context.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.GET_OOF_FAILED"));
        }
    }
}
