/*
 * Reschedules calendar alarms on a background-priority thread. run opens the provider's writable
 * database and passes rescheduleAlarms the fullSync flag given at construction. It also passes a
 * SQL condition that limits the work to folders with folder_kind 4 whose parent_id is not the
 * unassigned folder id.
 */
package com.rentebex.motorola.mail.providers;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.util.Log;

import com.rentebex.motorola.mail.provider.EasCalendarFolders;

class CalendarFolderThread extends Thread {
    boolean fullSync;
    final EasCalendarsProvider provider;

	public CalendarFolderThread(EasCalendarsProvider provider, boolean fullSync)
	{
		this.provider = provider;
		this.fullSync = fullSync;
	}
	
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            final SQLiteDatabase db = provider.dbHelper.getWritableDatabase();
            if (db != null) {
                String uid = EasCalendarFolders.getUnassignedFolderId();
                StringBuffer fsb = new StringBuffer();
                fsb.append( "folder_id in ( ");
                fsb.append( " SELECT FOLDER_ID FROM folders");
                fsb.append( " WHERE parent_id <> '" + uid +"'");
                fsb.append( " AND " );
                fsb.append( "folder_kind=4) ");
                provider.rescheduleAlarms( fullSync, db, provider.getContext(), fsb.toString() );
            }
            
        } catch (SQLException e) {
            // Only SQLException is caught, including one thrown by getWritableDatabase since it
            // sits inside the try; it is logged and the thread ends without retrying.
            Log.e(EasCalendarsProvider.logTag, "runScheduleNextAlarm() failed", e);
        }
    }
}
