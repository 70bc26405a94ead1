/*
 * Runs the scheduleAlarmsInTransaction method of EasTasksProvider on a background-priority thread
 * against the provider's writable database. A SQLException from opening the database or from
 * scheduling is logged under the provider's tag and ends the thread; other exceptions are not
 * caught.
 */
package com.rentebex.motorola.mail.providers;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.util.Log;

class TasksAlarmThread extends Thread {
    final EasTasksProvider provider;

	public TasksAlarmThread(EasTasksProvider provider)
	{
		this.provider = provider;
	}
	
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            final SQLiteDatabase db = provider.dbHelper.getWritableDatabase();
            if (db != null) 
            	provider.scheduleAlarmsInTransaction( db, provider.getContext() ); 
        } catch (SQLException e) {
            Log.e(EasTasksProvider.tag, "runScheduleNextAlarm() failed", e);
        }
    }
}
