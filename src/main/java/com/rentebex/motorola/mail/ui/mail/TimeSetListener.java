package com.rentebex.motorola.mail.ui.mail;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.util.Date;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final OutOfOfficeActivity activity;
    private final View anchorView;

    public TimeSetListener (OutOfOfficeActivity ctx,
    View view) {
        activity = ctx;
        anchorView = view;
    }

    // Applies the picked time; an end time before the start or in the past
    // is corrected and the owner is told the reason.
    @Override
    public void onTimeSet(TimePicker timePicker, int hrs, int mins) {
        // Remains -1 when the end time is clamped to the start; showTimeError receives it.
        int errorReason = -1; // out of bounds

        if (anchorView == activity.startTimeButton) {
            activity.startDate.setHours(hrs);
            activity.startDate.setMinutes(mins);
            activity.startDate.setSeconds(0);

            // Only the time-of-day fields are copied to the end; the dates stay as they are.
            if (activity.endDate.before(activity.startDate)) {
                activity.endDate.setHours(activity.startDate.getHours());
                activity.endDate.setMinutes(activity.startDate.getMinutes());
                activity.endDate.setSeconds(activity.startDate.getSeconds());
            }
        } else {
            activity.endDate.setHours(hrs);
            activity.endDate.setMinutes(mins);
            activity.endDate.setSeconds(0);

            Date now = new Date();
            Date startDate = activity.startDate;
            if (activity.endDate.before(startDate) || activity.endDate.before(now)) {
                int fixReason;

                // A past end becomes tomorrow at the current hour with zero minutes. For example,
                // 14:37 on the 5th gives 14:00 on the 6th; Date rolls the 31st of January over to
                // the 1st of February.
                if (activity.endDate.before(now)) {
                    fixReason = -2; // back in time
                    // use the current hour of the day after the current date
                    activity.endDate.setYear(now.getYear());
                    activity.endDate.setMonth(now.getMonth());
                    activity.endDate.setDate(now.getDate()+1);
                    activity.endDate.setHours(now.getHours());
                    activity.endDate.setMinutes(0);
                    activity.endDate.setSeconds(0);
                } else {
                    fixReason = -1;
                }

                // and then see if it's going to push it out of bounds
                if (activity.endDate.before(startDate)) {
                    activity.endDate.setHours(startDate.getHours());
                    activity.endDate.setMinutes(startDate.getMinutes());
                    activity.endDate.setSeconds(startDate.getSeconds());
                } else {
                    errorReason = fixReason;
                }

                // notify the user of a bad selection and the reason
                activity.showTimeError(errorReason);
            }
        }

        // Labels are refreshed after every pick, corrected or not.
        activity.updateDateTimeLabels();
    }
}
