/*
 * Keeps a process-wide map from alert id to the PendingIntent armed for it, so a later call can
 * cancel that alarm. put, remove and clear lock on the class, and reset takes the same lock while
 * it cancels everything. clearAlert handles one alert. reset handles all of them and then asks the
 * provider, through calendarAlarmRemoveUri, to rebuild its alarm schedule. The map lives only in
 * memory, so it is empty again in a new process.
 */
package com.rentebex.motorola.mail.providers.query;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.rentebex.motorola.mail.provider.EasCalendarsContract;

import java.util.HashMap;

/**
 * In-memory store of the PendingIntents of snoozed and rescheduled calendar alerts, keyed by
 * alert id.
 */
public class AlertStore {
    private static final HashMap<Long, PendingIntent> intents = new HashMap<Long, PendingIntent>();

    public static synchronized void put(long alarmId, PendingIntent intent) {
        intents.put(Long.valueOf(alarmId), intent);
    }

    public static synchronized PendingIntent remove(long alarmId) {
        return intents.remove(Long.valueOf(alarmId));
    }

    public static synchronized void clear() {
        intents.clear();
    }

    /**
     * Cancels the stored alarm of the alert and forgets it.
     */
    public static void clearAlert(Context context, long alarmId) {
        // Removing under the lock first means only one of two callers gets the intent, so it is
        // cancelled once.
        PendingIntent intent = remove(alarmId);
        if (intent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(intent);
            }
            intent.cancel();
        }
    }

    /**
     * Cancels every stored alarm and has the calendar provider build its alarm schedule anew.
     */
    public static void reset(ContentResolver cr) {
        synchronized (AlertStore.class) {
            for (PendingIntent intent : intents.values()) {
                // Each PendingIntent is cancelled directly, without asking AlarmManager; a
                // cancelled PendingIntent no longer fires.
                intent.cancel();
            }
            intents.clear();
        }
        // The REMOVE=1 parameter is what carries the request; the values passed to update are
        // empty.
        Uri uri = EasCalendarsContract.calendarAlarmRemoveUri.buildUpon()
                .appendQueryParameter("REMOVE", "1").build();
        cr.update(uri, new ContentValues(), null, null);
    }

    public static void reload(ContentResolver cr) {
        reset(cr);
    }
}
