/*
 * Switches the calendar to the tapped folder. It resets the alert store, opens that folder at the
 * activity's restore time and closes the picker. A widget update is sent only when the folder
 * differs from the selected one.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.rentebex.motorola.mail.providers.query.AlertStore;
import com.rentebex.motorola.mail.ui.common.FolderItem;

class SelectCalendarItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final SelectCalendarsActivity activity;

    SelectCalendarItemClickListener(SelectCalendarsActivity selectcalendarsactivity)
    {
        this.activity = selectcalendarsactivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        FolderItem accountInfo = (FolderItem) this.activity.getFolderItems().get(position);
        AlertStore.reset(activity.getContentResolver());
        this.activity.openCalendar(accountInfo.id, this.activity.restoreTime);
        // Picking the already selected folder skips the widget refresh.
        if(accountInfo.id != this.activity.selectedFolderId) {
        	activity.sendWidgetUpdate();
        }
        this.activity.finish();
    }
}
