/*
 * On a background-priority thread, runs the expandAndSchedule method of EasCalendarsProvider over
 * the writable database, with a null third argument. If that throws a SQLException,
 * resetCalendarState is tried as a fallback, and a failure there is only logged.
 */
package com.rentebex.motorola.mail.providers;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.util.Log;

class TimezoneUpdateThread extends Thread {
	final EasCalendarsProvider provider;

	public TimezoneUpdateThread(EasCalendarsProvider provider)
	{
		this.provider = provider;
	}
	
	@Override
	public void run() {       
	    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		final SQLiteDatabase db = provider.dbHelper.getWritableDatabase();
		if (db != null) {
		    try {      
		        provider.expandAndSchedule(db, provider.getContext(), null);
		    } catch (SQLException e) {
		        Log.e(EasCalendarsProvider.logTag, "doUpdateTimezoneDependentFields() failed", e);
		        // The nested try keeps a failing reset from escaping run by logging it.
		        // getWritableDatabase sits outside both trys, so an exception from opening the
		        // database is not caught here.
		        try {
		            provider.resetCalendarState(db);
		        } catch (SQLException e2) {
		            Log.e(EasCalendarsProvider.logTag, "clearInstanceRange() also failed: " + e2);
		        }
		    }
		}        
	}
}
