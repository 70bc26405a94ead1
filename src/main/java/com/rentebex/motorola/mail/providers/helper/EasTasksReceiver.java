/*
 * Acts only on the task alarm-schedule action, sending an empty update to the tasks provider's
 * alarm URI; unlike the calendar receiver, it adds no query parameter.
 */
package com.rentebex.motorola.mail.providers.helper;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.rentebex.motorola.mail.provider.TasksContract;

/**
 * Target of the task alarm-check alarm (TASKS_ALRAM_SCHEDULE). It asks the tasks provider,
 * through its schedule_alarm_remove URI, to schedule the next reminders.
 */
public class EasTasksReceiver extends BroadcastReceiver {

    public EasTasksReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.rentebex.motorola.mail.intent.action.TASKS_ALRAM_SCHEDULE".equals(intent.getAction())) {
            // The update runs synchronously inside onReceive and its result is discarded.
            context.getContentResolver().update(TasksContract.alarmRemoveUri, new ContentValues(), null, null);
        }
    }
}
