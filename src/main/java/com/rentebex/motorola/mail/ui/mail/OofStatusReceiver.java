/*
 * Receiver for the out-of-office request broadcasts. Started broadcasts and broadcasts without an
 * action are ignored. Any other broadcast first hides the progress, then does one of four things:
 * finishes the screen if a cancel was asked, copies the GET results into the activity's fields and
 * calls applyState, finishes on SET done, or passes the status code to showDateError.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.util.TimeZone;

/**
 * The out-of-office requests' broadcasts: the loaded settings are shown; a stored setting
 * closes the screen; a failure is shown (and closes the screen when dismissed).
 */
class OofStatusReceiver extends BroadcastReceiver {
    final OutOfOfficeActivity activity;

    OofStatusReceiver(OutOfOfficeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 stands for a broadcast that carries no StatusCode extra.
        int status = intent.getIntExtra("StatusCode", -1);
        if (action == null || action.endsWith("_STARTED")) {
            return;
        }
        activity.hideProgress();
        // A cancel asked for while the request ran closes the screen as soon as any reply arrives,
        // whatever the result.
        if (activity.canceling) {
            activity.finish();
            return;
        }
        if ("com.rentebex.motorola.mail.intent.action.GET_OOF_DONE".equals(action)) {
            activity.oofState = intent.getIntExtra("OofState", 0);
            // Any nonzero state counts as enabled.
            activity.oofEnabled = activity.oofState != 0;
            // dateFormat is shared with the Save listener. Its zone is set to UTC here before the
            // server times are parsed.
            activity.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                String start = intent.getStringExtra("OofStartTime");
                String end = intent.getStringExtra("OofEndTime");
                // Both times must be present; if only one is, both dates stay as they were.
                if (start != null && end != null) {
                    // The same Date objects stay with the click listeners.
                    activity.startDate.setTime(activity.dateFormat.parse(start).getTime());
                    activity.endDate.setTime(activity.dateFormat.parse(end).getTime());
                }
            } catch (ParseException e) {
                // The dates stay at now.
            }
            activity.internalMessage = intent.getStringExtra("InternalUserReplyMessage");
            activity.externalMessage = intent.getStringExtra("ExternalKnownUserReplyMessage");
            // When there is no known-sender message, the unknown-sender message is shown instead.
            if (activity.externalMessage == null) {
                activity.externalMessage = intent.getStringExtra("ExternalUnknownUserReplyMessage");
            }
            // The external option shows as on when either audience is enabled, while
            // sendExternalUnknown keeps the unknown-sender flag by itself.
            activity.sendExternal = intent.getBooleanExtra("ExternalKnownUserMessageEnabled", false)
                    || intent.getBooleanExtra("ExternalUnknownUserMessageEnabled", false);
            activity.sendExternalUnknown = intent.getBooleanExtra("ExternalUnknownUserMessageEnabled", false);
            activity.applyState();
        } else if ("com.rentebex.motorola.mail.intent.action.SET_OOF_DONE".equals(action)) {
            activity.finish();
        } else {
            activity.showDateError(status);
        }
    }
}
