/*
 * Connects the accept, tentative and cancel buttons of the meeting response screen to a
 * CalendarResponseDialog controller, and shows or hides their container. bindViews() must run
 * first: it finds the views in controller.activity and registers this object as their click
 * listener. Until it runs, buttonGroup is null and show/hide do nothing.
 */
package com.rentebex.motorola.mail.ui.calendar.meeting;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;

import junit.framework.Assert;

class MeetingResponseBar implements View.OnClickListener {

    public LinearLayout buttonGroup;
    private Button acceptButton;
    private Button tentativeButton;
    private Button cancelButton;
    final CalendarResponseDialog controller;

    MeetingResponseBar(CalendarResponseDialog controller) {
        this.controller = controller;
    }

    public void bindViews() {

        acceptButton = (Button) controller.activity.findViewById(R.id.accpet);
        tentativeButton = (Button) controller.activity.findViewById(R.id.tentatively);
        cancelButton = (Button) controller.activity.findViewById(R.id.cancel);

        // A junit Assert throws an AssertionFailedError here if the layout is missing any of the
        // three buttons.
        Assert.assertNotNull("mAcceptBtn should not be NULL", acceptButton);
        Assert.assertNotNull("mTentativelyBtn should not be NULL", tentativeButton);
        Assert.assertNotNull("mCancelBtn should not be NULL", cancelButton);

        acceptButton.setOnClickListener(this);
        tentativeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        buttonGroup = (LinearLayout) controller.activity.findViewById(R.id.meeting_button_group_layout);
    }

    @Override
    public void onClick(View v) {
        if (v == acceptButton) {
            // Accept and tentative call sendResponse with the same arguments except the second,
            // which is true for tentative.
            controller.sendResponse(true, false, -1);
        } else if (v == tentativeButton) {
            controller.sendResponse(true, true, -1);

        } else if (v == cancelButton) {
            // Cancel loads the event row for the controller's eventId and passes cancelMeeting the
            // cursor positioned on it. A missing row does nothing, and the cursor is closed once
            // cancelMeeting returns.
            long eventId = controller.eventId;
            Cursor cursor = controller.activity.getContentResolver().query(EasCalendarsContract.calendarsUri, null, "_id="
                    + eventId, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        controller.cancelMeeting(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    public void show() {
        // The null check covers calls made before bindViews, or a layout without the button group.
        if (buttonGroup != null) {
            buttonGroup.setVisibility(View.VISIBLE);
        }

    }

    public void hide() {
        if (buttonGroup != null) {
            buttonGroup.setVisibility(View.GONE);
        }
    }
}
