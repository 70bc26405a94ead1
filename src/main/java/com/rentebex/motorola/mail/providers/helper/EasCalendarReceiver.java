/*
 * Acts only on the alarm-schedule action and ignores every other intent. Its whole work is one
 * update with empty values, so the URI and its REMOVE=1 parameter carry the request.
 */
package com.rentebex.motorola.mail.providers.helper;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentebex.motorola.mail.provider.EasCalendarsContract;

/**
 * Target of the calendar alarm-check alarm (ALRAM_SCHEDULE). It asks the calendar provider,
 * through its schedule_alarm_remove URI with REMOVE=1, to rebuild the alarm schedule.
 */
public class EasCalendarReceiver extends BroadcastReceiver {

    public EasCalendarReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.rentebex.motorola.mail.intent.action.ALRAM_SCHEDULE".equals(intent.getAction())) {
            Uri uri = EasCalendarsContract.calendarAlarmRemoveUri.buildUpon()
                    .appendQueryParameter("REMOVE", "1").build();
            // The update runs synchronously inside onReceive, on the main thread, and its row
            // count is discarded.
            context.getContentResolver().update(uri, new ContentValues(), null, null);
        }
    }
}
