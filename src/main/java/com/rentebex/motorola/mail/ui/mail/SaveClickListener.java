/*
 * Click listener whose mode is fixed by its constructor. With a Signature, it saves the signature
 * and finishes the screen. With an OutOfOfficeActivity, it reads the UI into the activity's
 * fields, checks a timed window, packs the settings into an intent, shows progress and starts the
 * out-of-office request, keeping the returned handle in settingsRequest.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Intent;
import android.view.View;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.SyncControllerService;

import java.util.Date;
import java.util.TimeZone;

/**
 * The Save button of the out-of-office screen (sends the settings to the server) and of the
 * signature screen (stores the signature and closes).
 */
class SaveClickListener implements View.OnClickListener {
    final OutOfOfficeActivity oofActivity;
    /**
     * Each constructor sets exactly one of the two screens, and onClick picks the mode by which
     * one is non-null.
     */
    final Signature signature;

    SaveClickListener(OutOfOfficeActivity activity) {
        this.oofActivity = activity;
        this.signature = null;
    }

    SaveClickListener(Signature activity) {
        this.oofActivity = null;
        this.signature = activity;
    }

    public void onClick(View v) {
        if (signature != null) {
            signature.saveSignature();
            signature.finish();
            return;
        }
        OutOfOfficeActivity activity = oofActivity;
        // readUiState must run before the checks and extras, because they read the fields it
        // fills.
        activity.readUiState();
        // A time window must end after its start and after now.
        if (activity.oofState == 2) {
            // !after rejects an end equal to the start as well as one before it.
            if (!activity.endDate.after(activity.startDate)) {
                activity.showTimeError(-1);
                return;
            }
            if (activity.endDate.before(new Date())) {
                activity.showTimeError(-2);
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("OofState", activity.oofState);
        // Times are sent only for state 2, formatted in UTC with the shared dateFormat; other
        // states send none.
        if (activity.oofState == 2) {
            activity.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            intent.putExtra("StartTime", activity.dateFormat.format(activity.startDate));
            intent.putExtra("EndTime", activity.dateFormat.format(activity.endDate));
        }
        intent.putExtra("InternalEnabled", activity.oofEnabled);
        intent.putExtra("InternalReplyMessage", activity.internalMessage);
        intent.putExtra("InternalBodyType", OutOfOfficeActivity.BODY_TYPE_TEXT);
        intent.putExtra("ExternalKnownEnabled", activity.sendExternal);
        // Both external audiences get the same body, externalMessageBody, while each keeps its own
        // enabled flag.
        intent.putExtra("ExternalKnownReplyMessage", activity.externalMessageBody);
        intent.putExtra("ExternalKnownBodyType", OutOfOfficeActivity.BODY_TYPE_TEXT);
        intent.putExtra("ExternalUnknownEnabled", activity.sendExternalUnknown);
        intent.putExtra("ExternalUnknownReplyMessage", activity.externalMessageBody);
        intent.putExtra("ExternalUnKnownBodyType", OutOfOfficeActivity.BODY_TYPE_TEXT);
        activity.showProgress(activity.getResources().getString(R.string.set_info));
        activity.requestType = OutOfOfficeActivity.REQUEST_SET;
        // The returned request handle is kept on the activity, and the reply arrives later through
        // OofStatusReceiver.
        activity.settingsRequest = SyncControllerService.startOutOfOffice(activity, intent);
    }
}
