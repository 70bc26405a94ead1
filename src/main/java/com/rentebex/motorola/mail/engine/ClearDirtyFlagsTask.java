/*
 * A Runnable that sends two content-provider updates with no values and no selection, one to a
 * calendar alarm-removal URI and one to a task alarm-removal URI, and discards any exception
 * either one throws.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.Context;

import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.provider.TasksContract;

class ClearDirtyFlagsTask implements Runnable {
	final BasicFeatureIntentReceiver receiver;
	final Context context;

	ClearDirtyFlagsTask(BasicFeatureIntentReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			ContentResolver cr = context.getContentResolver();
			cr.update(EasCalendarsContract.calendarAlarmRemoveUri, null, null, null);
			// This update shares a try block with the calendar one, so it is skipped if the
			// calendar update throws.
			cr.update(TasksContract.alarmRemoveUri, null, null, null);
		} catch(Exception e) {
		}
	}
}
