/*
 * Applies a time picked in the dialog to the adapter's sync window start or end, as chosen by
 * isStartTime.
 */
package com.rentebex.motorola.mail.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    
    final GalAdapter owner;
    
    TimeSetListener(GalAdapter owner) {
        this.owner = owner;
    }
    
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        
        // Minutes since midnight, so 13:30 gives 810.
        int time = hourOfDay * 60 + minute;

        if (owner.isStartTime) {
            // Sync start time
            if (!owner.isTimeValid(time))
                return;
            owner.setStartTime(time);
            // Keeps the end at least one minute after the new start.
            if (owner.getEndTime() - owner.getStartTime() < 1)
                owner.setEndTime(owner.getStartTime() + 1);
        } else {
            // Sync end time
            if (time == 0)
                time = 24 * 60;
            else if (!owner.isEndTimeValid(time))
                return;
            
            // A midnight end becomes 1440, the end of the day, without the isEndTimeValid check.
            owner.setEndTime(time);
        }

        owner.notifyDataSetChanged();
        // Rejected times return early, so timeDialog is cleared only for accepted ones.
        owner.timeDialog = null;
    }
}
