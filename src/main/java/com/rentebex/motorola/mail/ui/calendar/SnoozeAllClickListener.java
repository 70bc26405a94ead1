/*
 * Snoozes every reminder on the alert screen for five minutes and closes the screen. For each
 * alert row it dismisses the current alarm and records a new one through the alarm scheduler. It
 * then sets a system alarm that broadcasts the reminder action to AlertReceiver and keeps the
 * pending intent in the alert store under the alarm id.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rentebex.motorola.mail.providers.query.AlarmScheduler;
import com.rentebex.motorola.mail.providers.query.AlertStore;

class SnoozeAllClickListener implements android.view.View.OnClickListener
{
    final AlertActivity activity;

    SnoozeAllClickListener(AlertActivity alertactivity)
    {
        this.activity = alertactivity;
    }

    public void onClick(View v)
    {
        NotificationManager manager = (NotificationManager)this.activity.getSystemService("notification");
        // The shared notification is cancelled first, whether or not any alerts remain.
        manager.cancel(101);
        if(this.activity.alertCursor != null && this.activity.alertCursor.getCount() > 0) 
        {
            // Rewinds so the loop visits every row from the first.
            this.activity.alertCursor.moveToPosition(-1);
            ContentResolver contentResolver = this.activity.getContentResolver();
            long eventBegin;
            long eventEnd;
            long alarmId;
            long alarmTime;
            Uri uri;
            AlarmManager alarmManager;
            Intent intent;
            PendingIntent pendingintent;
            try
            {
                while(this.activity.alertCursor.moveToNext()) 
                {
                    eventBegin = this.activity.alertCursor.getLong(4);
                    eventEnd = this.activity.alertCursor.getLong(5);
                    this.activity.alertCursor.getLong(10);
                    alarmId = this.activity.alertCursor.getLong(0);
                    AlarmScheduler.dismiss(contentResolver, alarmId);
                    AlertStore.remove(alarmId);
                    // snooze for five minutes
                    alarmTime = 300000L + System.currentTimeMillis();
                    // A tap at time t ms schedules the new alarm for t + 300000 ms.
                    uri = ContentUris.withAppendedId(AlarmScheduler.CONTENT_URI, alarmId);
                    AlarmScheduler.schedule(this.activity.resolver, uri, eventBegin, eventEnd, alarmTime, null);
                    alarmManager = (AlarmManager)this.activity.getSystemService("alarm");
                    intent = (new Intent(this.activity, AlertReceiver.class)).setData(uri);
                    intent.setAction("com.rentebex.motorola.mail.intent.action.EVENT_REMINDER");
                    intent.putExtra("dtstart", eventBegin);
                    intent.putExtra("dtend", eventEnd);
                    // Request code and flags are 0 for every row, but each intent carries its own
                    // alarm URI as data, so each row gets a separate PendingIntent.
                    pendingintent = PendingIntent.getBroadcast(this.activity, 0, intent, 0);
                    // Type 0 is RTC_WAKEUP: wall-clock time that wakes the device.
                    alarmManager.set(0, alarmTime, pendingintent);
                    // Stored under the same alarm id that remove used above.
                    AlertStore.put(alarmId, pendingintent);
                }
            }
            catch(Exception exception) 
            {
                // A failure stops the loop, so later rows are not snoozed, and the screen still
                // closes.
                exception.printStackTrace();
            }

            this.activity.finish();
            return;
        }
        this.activity.finish();
    }
}
