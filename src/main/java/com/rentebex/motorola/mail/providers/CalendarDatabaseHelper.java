/*
 * Creates and upgrades the SQLite database behind EasCalendarsProvider. On a fresh file, onCreate
 * builds the event table and the tables that hang off it: alerts, attendees, exceptions, expanded
 * instances, a per-folder colour table, metadata and per-day busy bits. It also adds indexes and
 * triggers that remove dependent rows when an event or exception is deleted, and then calls
 * MailProviderUtils.createSchema with version 4 and the event table name. onUpgrade changes an
 * existing file according to the version it was left at.
 */
package com.rentebex.motorola.mail.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentebex.motorola.mail.provider.MailProviderUtils;

class CalendarDatabaseHelper extends SQLiteOpenHelper {
	final EasCalendarsProvider provider;

	public CalendarDatabaseHelper(EasCalendarsProvider provider, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.provider = provider;
	}

    /**
     * Builds the whole schema in one pass; eas_calendar comes first because the triggers below are
     * declared on it and cannot be created before it exists. The (folder_id,item_id) unique pair
     * keeps one row per server item in a folder, but SQLite treats NULLs as distinct, so several
     * rows with a null item_id may coexist.
     */
    private void createSchema(SQLiteDatabase db){
        StringBuilder s = new StringBuilder();
        s.append("CREATE TABLE eas_calendar ( ");
        s.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        s.append("folder_rowid INTEGER NOT NULL DEFAULT -1, ");
        s.append("folder_id TEXT NULL, ");
        s.append("item_id TEXT NULL, ");
        s.append("categories TEXT DEFAULT NULL, ");
        s.append("categories_index TEXT DEFAULT NULL, ");
        s.append("sync_dirty INTEGER NOT NULL DEFAULT 0, ");
        s.append("allday INTEGER DEFAULT 0, ");
        s.append("attendees_count INTEGER DEFAULT 0, ");
        s.append("description TEXT, ");
        s.append("body_truncated INTEGER DEFAULT 0, ");
        s.append("body_type INTEGER DEFAULT 1, ");
        s.append("busy_status INTEGER DEFAULT 2, ");
        // dt_stamp, dtend, dtstart, timezone, uid and timezone_java are NOT NULL with no default,
        // so every insert must supply all six or SQLite rejects the row.
        s.append("dt_stamp TEXT NOT NULL, ");
        s.append("dtend TEXT NOT NULL, ");
        s.append("estimated_size INTEGER, ");
        s.append("exceptions_count INTEGER DEFAULT 0, ");
        s.append("eventLocation TEXT, ");
        s.append("meeting_status INTEGER DEFAULT 0, ");
        s.append("native_body_type INTEGER DEFAULT 1, ");
        s.append("organizer_email TEXT, ");
        s.append("organizer_name TEXT, ");
        s.append("recurrence_type INTEGER, ");
        s.append("recurrence_occurrences INTEGER, ");
        s.append("recurrence_interval INTEGER, ");
        s.append("recurrence_day_of_week INTEGER, ");
        s.append("recurrence_day_of_month INTEGER, ");
        s.append("recurrence_week_of_month INTEGER, ");
        s.append("recurrence_month_of_year INTEGER, ");
        s.append("recurrence_until TEXT, ");
        s.append("reminder INTEGER, ");
        s.append("sensitivity INTEGER DEFAULT 0, ");
        s.append("dtstart TEXT NOT NULL, ");
        s.append("title TEXT, ");
        s.append("timezone TEXT NOT NULL, ");
        s.append("start_time_millis INTEGER, ");
        s.append("end_time_millis INTEGER, ");
        s.append("last_time INTEGER, ");
        s.append("duration TEXT, ");
        s.append("rrule TEXT, ");
        s.append("rule_state INTEGER DEFAULT 0 ");
        // The comma for the previous column sits at the start of this fragment because
        // rule_state's fragment ends without one; moving either fragment means moving the comma
        // with it.
        s.append(", uid TEXT NOT NULL, ");
        
		s.append("exrule TEXT, ");
        
        s.append("original_event_id INTEGER, ");
        s.append("exception_id INTEGER, ");
        s.append("timezone_java TEXT NOT NULL, ");
        s.append("FOREIGN KEY (folder_id) REFERENCES folders(folder_id) ");
        s.append(", UNIQUE (folder_id,item_id)");
        s.append(");");
        
        db.execSQL(s.toString());
        
		// create calendar alert table
		String calendarAlerts = "CREATE TABLE cal_alerts( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "event_id INTEGER, begin INTEGER NOT NULL, end INTEGER NOT NULL, "
				+ "alarmTime INTEGER NOT NULL, creationTime INTEGER NOT NULL, "
				+ "receivedTime INTEGER NOT NULL, "
				+ "notifyTime INTEGER NOT NULL, state INTEGER NOT NULL, "
				+ "minutes INTEGER, FOREIGN KEY (event_id) REFERENCES eas_calendar(_id) "
				+ ", UNIQUE (alarmTime, begin, event_id)" + ");";
		// The unique triple allows one alert per event, occurrence start and alarm time; a second
		// row with the same alarmTime, begin and event_id is refused as a constraint conflict.
		db.execSQL(calendarAlerts);
		
		// Indexed on event_id so the per-event alert deletes in calEventsFkDelete and lookups by
		// event avoid a full table scan.
		db.execSQL("CREATE INDEX calendarAlertsEventIdIndex ON cal_alerts (event_id);");
		
		// create attendees table
		db.execSQL("CREATE TABLE eas_attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL, name TEXT, email TEXT, status INTEGER DEFAULT 0, type INTEGER DEFAULT 0, FOREIGN KEY (event_id) REFERENCES eas_calendar(_id) " + ");");
		
		// create eas_exception table
		String CREATE_EXCEPTION =
			    "CREATE TABLE eas_exception (" +
			    "_id INTEGER " +
			    "PRIMARY KEY AUTOINCREMENT, " +
			    "event_id INTEGER NOT NULL, " +
			    "is_deleted INTEGER " +
			    "DEFAULT 0, " +
			    "exception_start_time TEXT, " +
			    "start_time TEXT, " +
			    "end_time TEXT, " +
			    "subject TEXT, " +
			    "body TEXT, " +
			    "body_truncated INTEGER " +
			    "DEFAULT 0, " +
			    "body_type INTEGER " +
			    "DEFAULT 1, " +
			    "location TEXT, " +
			    "sensitivity INTEGER " +
			    "DEFAULT 0, " +
			    "busy_status INTEGER " +
			    "DEFAULT 2, " +
			    "all_day_event INTEGER " +
			    "DEFAULT 0, " +
			    "reminder INTEGER, " +
			    "dt_stamp TEXT, " +
			    "exception_start_time_millis INTEGER " +
			    " " +
			    ", meeting_status INTEGER " +
			    "DEFAULT 0, " +
			    "FOREIGN KEY (event_id) REFERENCES eas_calendar(_id) " +
			    ");";		
		db.execSQL(CREATE_EXCEPTION);
		
		// create classification table
		db.execSQL("CREATE TABLE cal_class (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"folder_rowid INTEGER NOT NULL,color INTEGER NOT NULL);");
		// create cal_instances table
		String cal_instances = "CREATE TABLE cal_instances " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "event_id INTEGER NOT NULL, utc_begin INTEGER, utc_end INTEGER, "
						+ "start_day INTEGER, end_day INTEGER, "
						+ "start_minute INTEGER, end_minute INTEGER, "
						+ "FOREIGN KEY (event_id) REFERENCES eas_calendar(_id) "
						+ ", UNIQUE (event_id, utc_begin, utc_end));";
		// Unique on (event_id, utc_begin, utc_end) so one occurrence of an event is stored once;
		// the start_day index added next serves lookups by day.
		db.execSQL(cal_instances);
		db.execSQL("CREATE INDEX instancesStartDayIndex ON cal_instances "
						+ "(start_day);");
		
		// create metadata table
		db.execSQL("CREATE TABLE cal_metadata " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, localTimezone TEXT, "
            + "minInstance INTEGER, maxInstance INTEGER, "
            + "minBusyBits INTEGER, maxBusyBits INTEGER "
            + ");");
		
		// create busy bits table, one row per day
		db.execSQL("CREATE TABLE cal_busy_bits " +
				"(day INTEGER PRIMARY KEY, busyBits INTEGER, allDayCount INTEGER);");
		
		// create triggers
		db.execSQL("CREATE TRIGGER " + "calEventsFkDelete"
                + " DELETE ON eas_calendar BEGIN " 
                + "DELETE FROM cal_instances" + " WHERE "
                + "event_id" + " = old._id;" 
                + "DELETE FROM eas_attendees" + " WHERE "
                + "event_id" + " = old._id;" 
                + "DELETE FROM eas_exception" + " WHERE "
                + "event_id" + " = old._id;" 
                + "DELETE FROM cal_alerts" + " WHERE "
                + "event_id" + " = old._id;" 
                + "DELETE FROM eas_calendar" + " WHERE original_event_id = old._id;" 
                + "END");
		
		// Deleting an exception row also deletes the eas_calendar rows whose exception_id points
		// at it, and those deletes run calEventsFkDelete, which clears their instances, attendees,
		// exceptions, alerts and the rows whose original_event_id names them.
		db.execSQL("CREATE TRIGGER calExceptionsFkDelete DELETE ON eas_exception BEGIN " 
				+ "DELETE FROM eas_calendar WHERE exception_id= old._id;END");
		
		// Fires only when exrule goes from a value to NULL: clearing it drops the events derived
		// from this one through original_event_id and its exception rows, while setting a new
		// non-null exrule or leaving it null removes nothing.
		db.execSQL( "CREATE TRIGGER calEvents_local_update_for_exception UPDATE OF exrule ON eas_calendar"
				+ " WHEN new.exrule IS NULL AND old.exrule IS NOT NULL "
				+ " BEGIN "
				+ "DELETE FROM eas_calendar WHERE original_event_id=old._id;"
				+ "DELETE FROM eas_exception WHERE event_id=old._id;"
				+ "END");
        
        // Runs only after every table and trigger above exists, with schema version 4 and the
        // event table name.
        MailProviderUtils.createSchema(db, 4, "eas_calendar");
        
    }

	/**
	 * SQLiteOpenHelper calls this only when the file has no schema yet; existing files go through
	 * onUpgrade instead.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createSchema(db);
	}
	
	// upgrade provider database
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {		
        // Each case names the version the file was left at. Version 1 gets the attempt-date and
        // categories_index columns and stops. Version 2 falls through into case 3, so it gets the
        // rebuilt delete trigger and then categories_index, and version 3 gets categories_index
        // only. Any other value, including 4, changes nothing, and every path that changes
        // something sets version 4 directly, whatever newVersion is.
        switch (oldVersion) {
            case 1:
            	MailProviderUtils.addAttemptDateColumn(db);
                MailProviderUtils.addCategoriesIndexColumn( db, "eas_calendar");
                db.setVersion(4);
                break;
            case 2:
                MailProviderUtils.recreateCommandsDeleteItemTrigger(db, "eas_calendar");
                db.setVersion(4);
            case 3:
            	MailProviderUtils.addCategoriesIndexColumn(db, "eas_calendar");
                db.setVersion(4);
            default:
                // Upgrade is complete...
                break;
        }
	}
}
