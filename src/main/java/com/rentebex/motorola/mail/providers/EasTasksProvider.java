/*
 * Content provider over tasks.db that serves folders, commands and tasks through fixed URI codes,
 * plus a widget view of tasks, an overdue count and a URI that only reschedules alarms. Client
 * task writes set sync_dirty and broadcast COMMAND_QUEUED for folder kind 5; client deletes queue
 * one delete command per task instead of removing it; writes flagged by
 * MailProviderUtils.isServerRequest go straight to the table. Task writes call startAlarmCheck,
 * which starts a TasksAlarmThread, and scheduleNextAlarm sets one AlarmManager alarm per reminder
 * in a time window plus a recheck alarm. onCreate must run first, creating the helper and
 * registering the receiver.
 */
package com.rentebex.motorola.mail.providers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasTasksCommands;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.provider.TasksContract;
import com.rentebex.motorola.mail.providers.helper.EasTasksReceiver;
import com.rentebex.motorola.mail.ui.DateConstants;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.tasks.TasksAlertReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class EasTasksProvider extends ContentProvider
{
    /**
     * Created in onCreate, and every query and write gets its database from this helper.
     * SQLiteOpenHelper hands back the same cached database on repeated calls, so the inserts made
     * by insertRow join the transaction opened in bulkInsert.
     */
    SQLiteOpenHelper dbHelper;
    
    
    final static String tag = EasTasksProvider.class.getSimpleName();
    /**
     * One formatter is shared by all threads. SimpleDateFormat keeps parse state, so
     * normalizeTaskValues parses under a lock on it, and the static block sets it to GMT so
     * reminder times are read as UTC.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(DateConstants.DATE_FORMAT, Locale.US);


    private static final UriMatcher uriMatcher;

    static {
        // match returns -1 for a URI that fits no pattern. getType, query, update and delete throw
        // IllegalArgumentException for it, while insertRow returns null.
        uriMatcher = new UriMatcher(-1);
        // Codes 101 and 102 address folders, 11 commands, and 201 and 203 tasks. The '#' patterns
        // match only a numeric segment, which the methods read back as path segment 1 and splice
        // into an _id clause. 204 and 206 are served only by query, and 205 only by update.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_tasks", "folders", 101);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_tasks", "folders/#", 102);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_tasks", "commands", 11);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_tasks", "tasks", 201);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_tasks", "tasks/#", 203);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_tasks", "tasks/widget", 204);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_tasks", "tasks/schedule_alarm_remove", 205);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_tasks", "tasks/tasks_widget", 206);

        /** All the dates in the provider are in UTC */
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    
    @Override
    public boolean onCreate()
    {
        // SQLiteOpenHelper compares version 5 against the version stored in tasks.db to decide
        // whether to create or upgrade.
        dbHelper = new TasksDatabaseHelper(this, getContext(), "tasks.db", null, 5);

        /*
         * Register for broadcast events that may cause changes to the alarm schedule. For
         * example, changing the timezone.
         */
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentfilter.addAction("android.intent.action.DEVICE_STORAGE_OK");
        intentfilter.addAction("android.intent.action.TIME_SET");
        intentfilter.addAction("android.intent.action.BOOT_COMPLETED");
        intentfilter.addAction("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED");
        // tasksReceiver is set by its field initializer while the provider is constructed, so it
        // already exists when it is registered here.
        getContext().registerReceiver(tasksReceiver, intentfilter);
        return true;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    @Override
    public String getType(Uri uri)
    {
        String type = null;
        // 204 and 206 report the same directory type as the tasks table; 205 has no type and falls
        // to the exception.
        switch (uriMatcher.match(uri)) {
            case 11:
                type = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_tasks.commands";
                break;
            case 101:
                type = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_tasks.folders";
                break;
            case 102:
                type = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_tasks.folders";
                break;
            case 201:
                type = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_tasks.tasks";
                break;
            case 203:
                type = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_tasks.tasks";
                break;
            case 204:
                type = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_tasks.tasks";
                break;
            case 206:
                type = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_tasks.tasks";
                break;
            default:            
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor cursor = null;
        String tables;
       
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        
        switch (uriMatcher.match(uri)) {
            case 101:
                tables = "folders";
                queryBuilder.setTables(tables);
                break;
            case 102:
                tables = "folders";
                queryBuilder.setTables(tables);
                String id = uri.getPathSegments().get(1);
                // SQLiteQueryBuilder ANDs this appended term with the caller's selection, so
                // folders/4 with a caller selection returns row 4 only when it also meets that
                // selection.
                queryBuilder.appendWhere(new StringBuilder().append("_id=").append(id).toString());
                break;
            case 11:
                tables = "commands";
                queryBuilder.setTables(tables);
                break;
            case 201:
                tables = "tasks";
                queryBuilder.setTables(tables);
                break;
            // The widget URI replaces the caller's selection and sort order with ones built from
            // the widget preferences. selectionArgs are still passed through, and if no Context is
            // available the caller's values are kept.
            case 204:    
                Context context;
                String widgetWhere;
                String widgetSortOrder;
                
                context = getContext ();
                if (context != null) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    Resources resources = context.getResources();
                    widgetWhere = getWidgetSelection(sharedPref, resources);
                    widgetSortOrder = getSortOrder(sharedPref, resources);
                    selection = widgetWhere;
                    sortOrder = widgetSortOrder;
                }
                tables = "tasks";
                queryBuilder.setTables(tables);
                break;
                
            case 203:
                tables = "tasks";
                queryBuilder.setTables(tables);
                id = uri.getPathSegments().get(1);
                queryBuilder.appendWhere(new StringBuilder().append("_id=").append(id).toString());
                break;
            // 206 returns a single-row count of overdue open tasks in the given folders. The
            // selection is a comma list of folder row ids, e.g. "3, 7", which becomes two
            // placeholders bound to "3" and "7". selectionArgs are not used, no notification URI
            // is set, and a failing query returns null.
            case 206: {
                // The selection holds the list of folder row ids
                String due_count = buildDueCountQuery(selection);
                if (db != null) {
                    try {
                        cursor = db.rawQuery(due_count, splitFolderList(selection));
                    }
                        catch (Exception e1) {
                        e1.printStackTrace();
                        cursor = null;
                    }
                }

                return cursor;
            }
            default:           
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // A null database yields a null cursor; if the query throws, the trace is printed and the
        // cursor stays null.
        if (db != null) {
            try {
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                if (cursor != null) {
                    // Registers the URI on the cursor so that a later notifyChange on it reaches
                    // the cursor's observers.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return cursor;
    }
    
    /**
     * Counts tasks that are not complete, have a due date, belong to one of the listed folders,
     * and have a utc_due_date earlier than the start of today as SQLite's datetime computes it in
     * UTC. The placeholders come from splitFolderList on the same string that query splits for the
     * arguments, so the number of "?" always equals the number of bound values.
     */
    private static String buildDueCountQuery(String folderList) {
        StringBuffer query = new StringBuffer();
        String tables = "tasks";                                        // Table

        query.append("SELECT ");
        query.append("count(*) ");
        query.append("from ");
        query.append(tables);
        query.append(" ");
        query.append("WHERE utc_due_date < datetime('now', 'start of day')");
        query.append(" AND complete=0");
        query.append(" AND folder_rowid IN  (");
        String[] folderIds = splitFolderList(folderList);
        for (int i = 0; i < folderIds.length; i++) {
            query.append(i == 0 ? "?" : ",?");
        }
        query.append(")");
        query.append(" AND utc_due_date IS NOT NULL ");

        return query.toString();
    }

    /**
     * Null or empty input gives an empty array. Otherwise each comma-separated piece is trimmed,
     * e.g. " 3, 7," gives ["3", "7"] because String.split drops trailing empty pieces.
     */
    private static String[] splitFolderList(String folderList) {
        if (TextUtils.isEmpty(folderList)) {
            return new String[0];
        }
        String[] folderIds = folderList.split(",");
        for (int i = 0; i < folderIds.length; i++) {
            folderIds[i] = folderIds[i].trim();
        }
        return folderIds;
    }

/**
 * The order is fixed: by due date, then by subject with the LOCALIZED collation. In SQLite,
 * ascending order puts tasks with a null due date first.
 */
private String getSortOrder(SharedPreferences sharedPreferences, Resources resources) {
	return "utc_due_date ASC, subject COLLATE LOCALIZED ASC";	
	}

private String getWidgetSelection (SharedPreferences sharedPref, Resources resources) {
	
	String where = null; 								 //The SQL WHERE clause include filter and category to be applied to query
	// The stored filter option, default 0, indexes the task_filters string array. A choice equal
	// to entry 1 keeps completed tasks, entry 2 keeps open ones, and any other leaves completion
	// unfiltered. An index outside the array throws ArrayIndexOutOfBoundsException.
	final String[] array = resources.getStringArray(R.array.task_filters);
	String selection = array[sharedPref.getInt("widget_tasks_filter_option", 0)];
	
	if (selection.equals(array[1])) {
		where = "complete=1" ;
	} else if (selection.equals(array[2])) {
		where = "complete=0";
	}
	
	final String category = sharedPref.getString("widget_tasks_category_option", null);
	final String categoryFilter = ErrorMessages.categoryFilter(category);
	// A non-empty category filter is ANDed onto the completion clause, e.g. option 2 with a
	// category gives "complete=0 AND " followed by that filter. With neither filter, null is
	// returned and every task matches.
	if (!TextUtils.isEmpty(categoryFilter)) {
		where = TextUtils.isEmpty(where) ? categoryFilter :
			(TextUtils.isEmpty(where) ? categoryFilter : where + " AND " + categoryFilter);
	}
	return where;
}
    
    /**
     * Inserts one row for insert and bulkInsert and returns its URI, or null when no new row is
     * identified. Task values are normalised and their category names mapped first. A server
     * request stores them as given, while a client insert also sets sync_dirty to 1, broadcasts
     * COMMAND_QUEUED for folder kind 5 and reschedules alarms. URIs other than 201, 101 and 11
     * insert nothing and return null.
     */
    private Uri insertRow(Uri uri, ContentValues values)
    {
        long rowId = -1L;
        Uri newUri = null;
        String table = null;
        
        // A null ContentValues is replaced by an empty set so the task branch can add sync_dirty
        // to it.
        if (values == null) {
            values = new ContentValues();
        }
             
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        switch (uriMatcher.match(uri)) {
            case 201: {
            	normalizeTaskValues(values);

    			// Translate category names to internal category ids before storing the item
    	        MailProviderUtils.attachCategories(getContext(), values);

    			if (MailProviderUtils.isServerRequest(uri)) {

                	rowId = db.insert("tasks", null, values);
                	newUri = null;

                } else {
                	
                values.put("sync_dirty", Integer.valueOf(1));
                rowId = db.insert("tasks", null, values);
                newUri = null;
                
                // notify the sync manager that there are updates to be performed
               	Intent initSyncIntent = new Intent();
               	initSyncIntent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
               	initSyncIntent.putExtra("FolderKind", 5);
               	getContext().sendBroadcast(initSyncIntent);
                

                startAlarmCheck();
                }
                break;
            }
            case 101:
                table = "folders";
                rowId = db.insert(table, null, values);
                break;
            case 11: {
                // The command key must be present: getAsInteger returns null without it, and
                // unboxing that null to int throws NullPointerException.
                int commandType = values.getAsInteger("command");
                
                switch (commandType) {
                    // Command 400 writes no row yet still returns the commands URI, so insert
                    // reports success. Every other command returns that same URI whatever
                    // db.insert returned.
                    case 400: {
                        rowId = -1L;
                        newUri = EasTasksCommands.commands;

                        break;
                    }
                    default: {
                        table = "commands";
                        rowId = db.insert(table, null, values);
                        newUri = EasTasksCommands.commands;
                    }
                }

                break;
            }
        }

        // SQLiteDatabase.insert returns -1 on failure, so a failed task or folder insert leaves
        // newUri null. For those tables the URI becomes the request URI plus the new row id, e.g.
        // tasks/57.
        if (rowId > 0L && newUri == null) {
            newUri = ContentUris.withAppendedId(uri, rowId);
        }
         
        return newUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
    	int totalInserted = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null && valuesArray != null) {
            db.beginTransaction();
            try {
                for(ContentValues values: valuesArray) {
                	insertRow(uri, values);
                    ++totalInserted;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        
        if (totalInserted > 0) {
        	this.getContext().getContentResolver().notifyChange(uri, null);
        }
        
        return totalInserted;
    }
    
    
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // Unlike bulkInsert, a null result is an error here: the values are logged and an
        // SQLException is thrown.
        Uri newUri = insertRow(uri, values);

        if (newUri == null) {
        	Log.e(tag, values.toString());
        	throw new SQLException(new StringBuilder().append("Failed to insert row into: ").append(uri).toString());
        }
         
        // Observers are told about the new row's URI rather than the table URI.
        this.getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        int rowsUpdated = 0;
        String table;
        
        // Task writes on 201 apply the caller's selection as is, and on 203 also restrict it to
        // the row in the path; both normalise values and map categories first. Client task updates
        // set sync_dirty to 1 and, only when a row changed, broadcast COMMAND_QUEUED and
        // reschedule alarms. Code 205 writes nothing: it only reschedules alarms and returns 0, so
        // no change is signalled.
        switch (uriMatcher.match(uri)) {
            case 201: {
            	normalizeTaskValues(values);

    			// The server-side sync should directly be a server request so we do not 
    			//   set the dirty bit.
    			
    			// Translate category names to internal category ids before storing the item
    	        MailProviderUtils.attachCategories(getContext(), values);

    			if (MailProviderUtils.isServerRequest(uri)) {
	                rowsUpdated = db.update("tasks", values, selection, selectionArgs);
    			}
    	        else {
	                values.put("sync_dirty", Integer.valueOf(1));
	                rowsUpdated = db.update("tasks", values, selection, selectionArgs);

	                if (rowsUpdated > 0) {
			            // notify the sync manager that there are updates to be performed
			           	Intent initSyncIntent = new Intent();
			           	initSyncIntent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
			           	initSyncIntent.putExtra("FolderKind", 5);
			           	getContext().sendBroadcast(initSyncIntent);
	                    
	                    startAlarmCheck();
	                }
    	        }
                
                break;
            }
            case 203: {
            	normalizeTaskValues(values);

    			// The server-side sync should directly be a server request so we do not 
    			//   set the dirty bit.
    			
    			// Translate category names to internal category ids before storing the item
    	        MailProviderUtils.attachCategories(getContext(), values);

    			if (MailProviderUtils.isServerRequest(uri)) {
	                // The path id is ANDed with the caller's selection inside parentheses, e.g.
	                // tasks/12 with "complete=0 OR x=1" becomes "_id=12 AND (complete=0 OR x=1)".
	                // The parentheses keep an OR in the selection from reaching other rows.
	                selection = new StringBuilder().append("_id=").append((String)uri.getPathSegments().get(1)).append(!TextUtils.isEmpty(selection) ? new StringBuilder().append(" AND (").append(selection).append(")").toString() : "").toString();
	                rowsUpdated = db.update("tasks", values, selection, selectionArgs);
    			}
    	        else {
	                values.put("sync_dirty", Integer.valueOf(1));
	                selection = new StringBuilder().append("_id=").append((String)uri.getPathSegments().get(1)).append(!TextUtils.isEmpty(selection) ? new StringBuilder().append(" AND (").append(selection).append(")").toString() : "").toString();
	                rowsUpdated = db.update("tasks", values, selection, selectionArgs);

	                if (rowsUpdated > 0) {
	                
			           	Intent initSyncIntent = new Intent();
			           	initSyncIntent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
			           	initSyncIntent.putExtra("FolderKind", 5);
			           	getContext().sendBroadcast(initSyncIntent);
	                    
	                    startAlarmCheck();
	                }
    	        }
                
                break;
            }
            case 101:
                table = "folders";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case 102:
                table = "folders";
                selection = new StringBuilder().append("_id=").append((String)uri.getPathSegments().get(1)).append(!TextUtils.isEmpty(selection) ? new StringBuilder().append(" AND (").append(selection).append(")").toString() : "").toString();
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case 11:
                table = "commands";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case 205:
                startAlarmCheck();
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        
        // Observers hear of the update only when at least one row changed.
        if (rowsUpdated > 0) {
            this.getContext().getContentResolver().notifyChange(uri, null);
        }
 
        return rowsUpdated;
    }

    /**
     * Adjusts values in place before a task is stored, so values must not be null. A non-empty
     * reminder_time is parsed as a UTC date and its epoch millis are stored in
     * reminder_time_millis, which the alarm query reads. Text that does not parse clears
     * reminder_time and leaves reminder_time_millis as the caller gave it.
     */
    private void normalizeTaskValues (ContentValues values)
    {
        if (values.containsKey("reminder_time")) {
        	String szTime = values.getAsString("reminder_time");

        	if (!TextUtils.isEmpty(szTime)) {
        		try {
					Date d;
					synchronized (dateFormat) {
						d = dateFormat.parse(szTime);
					}
        	         values.put("reminder_time_millis", d.getTime());
				} catch (ParseException e) {
					values.putNull("reminder_time");
				}
        	}
        }
        
        // if the reminder_set value is 1, then it crushes the reminder_state
        if (values.containsKey("reminder_set")) {
            Integer i = values.getAsInteger("reminder_set");
            // Turning a reminder on resets reminder_state to 0, the state buildAlarmQuery
            // requires, so the next alarm scan picks the reminder up.
            if (i != null && i == 1) {
            	values.put("reminder_state",  0);
            }
        }

    }

	// returns the number of records that have been marked for delete'n
	private int queueDeleteCommands(SQLiteDatabase db, int folderKind, String selection, String[] selectionArgs) {
	    String tables = "tasks";
	    
	    // Reads the id, folder id and item id of every task matching the selection and inserts one
	    // command 401 row per task, carrying those values and the folder kind; no task row is
	    // deleted here. One COMMAND_QUEUED broadcast follows when at least one task matched.
	    Cursor c = db.query(tables, 
	    		new String[] {"_id", "folder_id", "item_id"}, 
	    		selection, selectionArgs, null, null, null);
	    
	    int nMarked = 0;
	    
	    if (c != null) {
	    	try {
	    		if (c.moveToFirst()) {
	    			int commandType = 401;
	    			// Create a new status command for each matching row
	    			do {
	    	            ContentValues values = new ContentValues();
	    	            values.put("command", Integer.valueOf(commandType));
	    	            values.put("folder_kind", Integer.valueOf(folderKind));
	    	            values.put("item_rowid", Long.valueOf(c.getLong(0)));		// _id field
	    	            values.put("folder_id", c.getString(1));					// folder_id
	    	            values.put("item_id", c.getString(2));						// item_id
	    	            db.insert("commands", null, values);
	    			} while (c.moveToNext());
	    			
	                // notify the sync manager that there are commands to be performed
	               	Intent initSyncIntent = new Intent();
	               	initSyncIntent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
	               	initSyncIntent.putExtra("FolderKind", folderKind);
	               	getContext().sendBroadcast(initSyncIntent);
	    		}
	    		
	    		// The result is the number of matching tasks, which delete returns as its count.
	    		nMarked = c.getCount();
	    	} finally {
	    		c.close();
	    	}
	    }
	    
	    return nMarked;
	}
    
    /**
     * Server requests delete task rows directly, while client requests on 201 and 203 only queue
     * delete commands and reschedule alarms. Deleting folders also notifies TasksContract.tasksUri
     * so task lists refresh too. The request URI is notified after every matched delete, even when
     * no row was affected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        Uri uriToNotifyOfChange = null;
        
        int i = 0;
        
        switch (uriMatcher.match(uri)) {
            case 201: 
            	if (MailProviderUtils.isServerRequest(uri)) {
                    i = db.delete("tasks", selection, selectionArgs);
            	} else {
                    i = queueDeleteCommands(db, 5, selection, selectionArgs);
                    startAlarmCheck();
            	}
            	break;
            case 101:            
                i = db.delete("folders", selection, selectionArgs);
                uriToNotifyOfChange = TasksContract.tasksUri;
                break;
            case 102: {
                String del = new StringBuilder().append("_id=").append((String)uri.getPathSegments().get(1)).append(!TextUtils.isEmpty(selection) ? new StringBuilder().append(" AND (").append(selection).append(")").toString() : "").toString();
                i = db.delete("folders", del, selectionArgs);
                uriToNotifyOfChange = TasksContract.tasksUri;
                break;
            }
            case 203: {
            	// single task delete
            	if (MailProviderUtils.isServerRequest(uri)) {
                    String id = uri.getPathSegments().get(1);
                    selection = new StringBuilder().append("_id=").append(id).append(!TextUtils.isEmpty(selection) ? new StringBuilder().append(" AND (").append(selection).append(")").toString() : "").toString();
                    i = db.delete("tasks", selection, selectionArgs);
            	} else {
                    String id = uri.getPathSegments().get(1);
                    selection = new StringBuilder().append("_id=").append(id)
                    		.append(!TextUtils.isEmpty(selection) ? 
                    				new StringBuilder().append(" AND (").append(selection).append(")").toString() : "")
                    		.toString();
                    i = queueDeleteCommands(db, 5, selection, selectionArgs);
                    startAlarmCheck();
            	}
            	break;
            }
            case 11: 
                i = db.delete("commands", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
         
        this.getContext().getContentResolver().notifyChange(uri, null);
        
        if (uriToNotifyOfChange != null) {
            this.getContext().getContentResolver().notifyChange(uriToNotifyOfChange, null);
        }
        
        return i;
    }

   /**
     * startAlarmCheck() will schedule the next alarm for reminders that are due.
     */
    public void startAlarmCheck() {
        // Each call starts a separate TasksAlarmThread, so several writes in quick succession
        // start several threads, and the caller does not wait for the reschedule.
        Thread alarmThread = new TasksAlarmThread(this);
        alarmThread.start();
    }
    
    /**
     * Schedule the next alarm in a Provider transaction.
     */
    public void scheduleAlarmsInTransaction(SQLiteDatabase database, Context c) {
        // Runs scheduleNextAlarm inside a database transaction that is committed only if it
        // returns without throwing.
        database.beginTransaction();
        try {
            scheduleNextAlarm(database, c);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private final Object lock = new Object();

    /**
     * alarmManager is a local that starts as null, so the service is looked up on every call. A
     * null Context logs an error and yields null, which makes scheduleNextAlarm skip scheduling.
     */
    private AlarmManager getAlarmManager3(Context context) {
        AlarmManager alarmManager = null;
        synchronized (lock) {
            if (alarmManager == null) {
            	if (context == null) {
            		Log.e(tag, "getAlarmManager() cannot get Context");
            		return null;
            	}
                alarmManager = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
            }
        }
        return alarmManager;
    }

    /**
     * Schedule the alarms for the reminders that are due soonest.
     *
     * The window starts two hours before the current time and ends 24 hours after its start,
     * or at the next reminder time if that comes earlier.
     */
    public void scheduleNextAlarm(SQLiteDatabase db, Context c) {
        AlarmManager alarmManager = getAlarmManager3(c);
        if (alarmManager != null) {
            // Example: at 10:00 the window runs from 08:00 to 08:00 the next day, so reminders up
            // to two hours old still get alarms. nextAlarmTime starts as findNextReminderTime's
            // result, replaced by the window end when that result is -1 or not earlier than it.
            long currentMillis = System.currentTimeMillis();
            long alarmWindowStart = currentMillis - 2 * 60 * 60 * 1000;
            long alarmWindowEnd = alarmWindowStart + 24 * 60 * 60 * 1000;

            long nextAlarmTime = findNextReminderTime(c.getContentResolver(), currentMillis);
            if (nextAlarmTime == -1L || nextAlarmTime >= alarmWindowEnd) {
                nextAlarmTime = alarmWindowEnd;
            }

            String query = buildAlarmQuery(alarmWindowStart, nextAlarmTime, currentMillis);
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(query, null);
                int baseIDCol = cursor.getColumnIndex("baseID");
                int alarmTimeCol = cursor.getColumnIndex("myAlarmTime");
                // Rows come sorted by time. Take now 10:00, reminders at 09:30, 10:15, 10:15:30
                // and 10:20, and nextAlarmTime at the window end. 09:30 is not after now but still
                // gets an alarm, which AlarmManager fires at once since it is past. 10:15 lowers
                // nextAlarmTime and gets an alarm. 10:15:30 is within a minute of it and gets one.
                // 10:20 is more than a minute later, so the loop stops.
                while (cursor.moveToNext()) {
                    long alarmTime = cursor.getLong(alarmTimeCol);
                    long taskId = cursor.getLong(baseIDCol);
                    if (alarmTime < nextAlarmTime && alarmTime > currentMillis) {
                        nextAlarmTime = alarmTime;
                    } else if (alarmTime > nextAlarmTime + 60 * 1000) {
                        break;
                    }

                    Intent reminderIntent = new Intent(c, TasksAlertReceiver.class);
                    reminderIntent.setData(ContentUris.withAppendedId(TasksContract.tasksUri, taskId));
                    reminderIntent.setAction("com.rentebex.motorola.mail.intent.action.TASKS_EVENT_REMINDER");
                    // Request code 0 is shared, but the data URI carries the task id and takes
                    // part in Intent matching. Each task therefore gets its own PendingIntent, and
                    // FLAG_CANCEL_CURRENT replaces only an earlier alarm for the same task.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime,
                            PendingIntent.getBroadcast(c, 0, reminderIntent, PendingIntent.FLAG_CANCEL_CURRENT));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (nextAlarmTime != Long.MAX_VALUE) {
                // The recheck alarm is set one minute after nextAlarmTime, e.g. 10:16 in the
                // example above.
                setAlarmCheck(nextAlarmTime + 60 * 1000, alarmManager, c);
            } else {
                setAlarmCheck(currentMillis + 24 * 60 * 60 * 1000, alarmManager, c);
            }
        }

        else {
            Log.e(tag, "Failed to find the AlarmManager. Could not schedule the next alarm!");
        }

    }



    /**
     * Returns the time of a reminder that fires at or after <code>currentTime</code>,
     * or -1 if there is none.
     *
     * @param resolver the ContentResolver
     * @param currentTime the time in millis
     * @return the reminder time in millis, or -1
     */
    private static final long findNextReminderTime(
            ContentResolver resolver, long currentTime) {
        // Queries the tasks URI through the ContentResolver for reminders at or after currentTime.
        // It takes reminder_time_millis from the first row returned, or -1 when no row matches or
        // no cursor comes back.
        String selection = "reminder_time_millis" + ">=" + currentTime;
             
        String [] projection = {"reminder_time_millis"};
  
        Cursor cursor = resolver.query(TasksContract.tasksUri, 
                                       projection, 
                                       selection, 
                                       null, 
                                       null);
        long alarmTime = -1L;
        
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                alarmTime = cursor.getLong(0);
            } 
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
           
        return alarmTime;
    }

    void setAlarmCheck(long nextAlarmTime, AlarmManager alarmManager, Context context) {
        if (alarmManager == null) {
            Log.e(tag, "scheduleNextAlarmCheck() cannot get AlarmManager");
            return;
        }

        // The action, target class and request code 0 are fixed, so FLAG_NO_CREATE finds any alarm
        // this method set earlier. That alarm is cancelled before the new one is set, leaving at
        // most one recheck alarm pending.
        Intent intentToAlarm = new Intent("com.rentebex.motorola.mail.intent.action.TASKS_ALRAM_SCHEDULE");
        intentToAlarm.setClass(context, EasTasksReceiver.class);

        PendingIntent oldIntent = PendingIntent.getBroadcast(context, 0 /* no requestCode */, intentToAlarm, PendingIntent.FLAG_NO_CREATE);
        if (oldIntent != null) {
            alarmManager.cancel(oldIntent);
        }
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                nextAlarmTime, PendingIntent.getBroadcast(context, 0, intentToAlarm,
                        PendingIntent.FLAG_CANCEL_CURRENT));
    }


    /** Build the query for the reminders inside the next alarm window */
    private static String buildAlarmQuery(long alarmWindowStart, long alarmWindowEnd, long nowInMillis) {
        // Selects each task's reminder millis and row id where the reminder lies in the window
        // with both ends included, reminder_set is at least 0 and reminder_state is 0. Rows are
        // sorted earliest first, as the loop in scheduleNextAlarm needs. The WHERE clause uses the
        // column alias myAlarmTime, which SQLite accepts.
        StringBuffer query = new StringBuffer();
        String tables = "tasks";

        query.append("SELECT ");

        query.append("reminder_time_millis AS myAlarmTime,");
        query.append("tasks._id AS baseID ");

        query.append(" from ");
        query.append(tables);

        query.append(" WHERE ");
        query.append("myAlarmTime>=" + alarmWindowStart);
        query.append(" AND myAlarmTime<=" + alarmWindowEnd);
        query.append(" AND reminder_set>= 0 AND reminder_state=0");

        query.append(" ORDER BY myAlarmTime ");

        return query.toString();
    }

    /**
     * Built by a field initializer during construction, before onCreate registers it; the receiver
     * calls back into this provider's startAlarmCheck.
     */
    public EasTasksProvider$TasksReceiver tasksReceiver = new EasTasksProvider$TasksReceiver(this);
}
