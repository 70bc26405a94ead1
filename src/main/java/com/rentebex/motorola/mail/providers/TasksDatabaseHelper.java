/*
 * Creates and upgrades the SQLite database behind EasTasksProvider. onCreate builds the tasks
 * table, which already holds the reminder_time_millis and reminder_state columns, then calls
 * MailProviderUtils.createSchema with version 5 and the table name. onUpgrade brings files from
 * versions 1 to 4 up to 5, and uses addReminderColumns for files that lack the reminder columns.
 */
package com.rentebex.motorola.mail.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentebex.motorola.mail.provider.MailProviderUtils;

class TasksDatabaseHelper extends SQLiteOpenHelper {
	final EasTasksProvider provider;

	public TasksDatabaseHelper(EasTasksProvider provider, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.provider = provider;
	}

    /**
     * Fresh databases get the reminder columns here, so addReminderColumns must not run against
     * them: SQLite's ALTER TABLE ADD COLUMN fails when the column already exists.
     */
    private void createTable(SQLiteDatabase db){
        StringBuilder s = new StringBuilder();
        s.append("CREATE TABLE tasks ( ");
        s.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        s.append("folder_rowid INTEGER NOT NULL DEFAULT -1, ");
        s.append("folder_id TEXT NULL, ");
        s.append("item_id TEXT, ");
        s.append("categories TEXT DEFAULT NULL, ");
        s.append("categories_index TEXT DEFAULT NULL, ");
        s.append("sync_dirty INTEGER DEFAULT 0, ");
        s.append("body TEXT, ");
        s.append("body_truncated INTEGER DEFAULT 1, ");
        s.append("body_type INTEGER DEFAULT 1, ");
        s.append("estimated_size INTEGER, ");
        s.append("native_body_type INTEGER DEFAULT 1, ");
        s.append("complete INTEGER DEFAULT 0, ");
        s.append("date_completed TEXT, ");
        s.append("due_date TEXT, ");
        s.append("importance INTEGER DEFAULT 1, ");
        s.append("recurrence_type INTEGER, ");
        s.append("recurrence_occurrences INTEGER, ");
        s.append("recurrence_interval INTEGER, ");
        s.append("recurrence_day_of_week INTEGER, ");
        s.append("recurrence_day_of_month INTEGER, ");
        s.append("recurrence_week_of_month INTEGER, ");
        s.append("recurrence_month_of_year INTEGER, ");
        s.append("recurrence_start TEXT, ");
        s.append("recurrence_until TEXT, ");
        s.append("recurrence_regenerate INTEGER DEFAULT 0, ");
        s.append("recurrence_dead_occur INTEGER DEFAULT 0, ");
        s.append("reminder_set INTEGER DEFAULT 0, ");
        s.append("reminder_time TEXT, ");
        s.append("rtf BLOB, ");
        s.append("sensitivity INTEGER DEFAULT 0, ");
        s.append("start_date TEXT , ");
        s.append("subject TEXT, ");
        s.append("utc_due_date TEXT, ");
        s.append("utc_start_date TEXT, ");
        s.append("reminder_time_millis INTEGER DEFAULT 0, ");
        s.append("reminder_state INTEGER DEFAULT 0, ");
        s.append("FOREIGN KEY (folder_id) REFERENCES folders (folder_id) ");
        s.append(", UNIQUE (folder_id,item_id)");
        s.append(");");

        db.execSQL(s.toString());
        
        MailProviderUtils.createSchema(db, 5, "tasks");
    }	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 stops after its own steps, which include the reminder columns. Versions 2, 3
        // and 4 fall through to the end, so version 2 gets the trigger rebuilt, the reminder
        // columns and categories_index.
        switch (oldVersion) {
            // Unlike cases 3 and 4, these steps are not wrapped, so any exception here leaves the
            // upgrade and propagates to the caller.
            case 1:
                MailProviderUtils.addAttemptDateColumn(db);
                MailProviderUtils.addCategoriesIndexColumn(db, "tasks");
                addReminderColumns(db);
                db.setVersion( 5 );
                break;
            case 2:
                MailProviderUtils.recreateCommandsDeleteItemTrigger(db, "tasks");
                db.setVersion( 5 );
            // Failures are caught and printed so the remaining steps still run. If
            // reminder_time_millis already exists, the first ALTER throws and reminder_state is
            // not added by this call either.
            case 3:
                try {
                    addReminderColumns(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                db.setVersion( 5 );
            // Caught for the same reason: any exception from adding categories_index is printed,
            // and the version is still set to 5.
            case 4:
            	try {
            		MailProviderUtils.addCategoriesIndexColumn(db, "tasks");
				} catch (Exception e) {
					e.printStackTrace();
				}
                db.setVersion( 5 );
            	
            default:            	
                // Upgrade is complete...
                break;
        }
	}
	
    /**
     * Adds both reminder columns with default 0, so existing rows read 0 for each. The statements
     * run in order, and the second is skipped if the first throws.
     */
    public void addReminderColumns(final SQLiteDatabase db) {
        db.execSQL("ALTER TABLE tasks ADD COLUMN reminder_time_millis INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE tasks ADD COLUMN reminder_state INTEGER DEFAULT 0");
    }
}
