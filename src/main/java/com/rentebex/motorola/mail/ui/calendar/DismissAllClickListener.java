/*
 * Clears every pending reminder shown on the alert screen and then closes the screen. It cancels
 * the shared notification and walks the alert cursor, dismissing each alarm and dropping it from
 * the alert store. For untitled events it also rewrites the reminders through the event editor's
 * saver. The store is cleared and the activity finished whether or not the walk completes.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.text.TextUtils;
import android.view.View;

import com.rentebex.motorola.mail.providers.query.AlarmScheduler;
import com.rentebex.motorola.mail.providers.query.AlertStore;

import java.util.ArrayList;

class DismissAllClickListener implements android.view.View.OnClickListener
{
    final AlertActivity activity;

    DismissAllClickListener(AlertActivity alertactivity)
    {
        this.activity = alertactivity;
    }

    public void onClick(View v)
    {
        NotificationManager manager = (NotificationManager)this.activity.getSystemService("notification");
        manager.cancel(101);
        // With no cursor or no rows there is nothing to dismiss, so the screen just closes.
        if(this.activity.alertCursor != null && this.activity.alertCursor.getCount() > 0) 
        {
            // Rewinds to before the first row so the loop visits every alert, wherever the cursor
            // was left.
            this.activity.alertCursor.moveToPosition(-1);
            ContentResolver contentResolver = this.activity.getContentResolver();
            ArrayList<Integer> backupReminders = new ArrayList<Integer>();
            // This one-element list is the reminder set written for untitled events.
            backupReminders.add(new Integer(-1));
            try
            {
                while(this.activity.alertCursor.moveToNext()) 
                {
                    long alarmId = this.activity.alertCursor.getLong(0);
                    String eventTitle = this.activity.alertCursor.getString(7);
                    long eventStart = this.activity.alertCursor.getLong(13);
                    long calendarId = this.activity.alertCursor.getLong(12);
                    long eventId = this.activity.alertCursor.getLong(6);
                    long eventBegin = this.activity.alertCursor.getLong(4);
                    boolean isUnTitled = TextUtils.isEmpty(eventTitle);
                    AlarmScheduler.dismiss(contentResolver, alarmId);
                    AlertStore.remove(alarmId);
                    if(isUnTitled) 
                    {
                        // Only events with an empty or null title in column 7 get their reminders
                        // rewritten.
                        EditEvent.saveReminders(this.activity, contentResolver, eventId, eventBegin, eventStart, calendarId, backupReminders, -2);
                    }
                }
            }
            catch(Exception exception) 
            {
                exception.printStackTrace();
            }
            AlertStore.clear();
            this.activity.finish();
        } 
        else 
        {
            this.activity.finish();
        }
    }
}
