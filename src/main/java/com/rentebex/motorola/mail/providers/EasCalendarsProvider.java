/*
 * Serves calendar folders, events, attendees, recurrence exceptions, alerts and queued sync
 * commands from a SQLite database through content URIs. It also derives two cache tables from the
 * events: one row per occurrence in cal_instances and per-day busy data in cal_busy_bits. Instance
 * and busy-bit queries first expand events into these caches for the requested range, and a shared
 * state store records the covered range and time zone so later queries expand only what is
 * missing. A client delete of events is not applied directly; it is queued as commands for the
 * sync side, while server-marked requests write straight to the tables. A broadcast receiver and a
 * self-rescheduling alarm check drive reminders: each pass expands instances around now, writes
 * alert rows, sets one alarm per reminder and then sets the next check.
 */
package com.rentebex.motorola.mail.providers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.TimeFormatException;

import com.rentebex.motorola.mail.provider.EasCalendarCommandsContract;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.providers.helper.CalendarMutations;
import com.rentebex.motorola.mail.providers.helper.CalendarState;
import com.rentebex.motorola.mail.providers.helper.CalendarStateStore;
import com.rentebex.motorola.mail.providers.helper.DurationHelper;
import com.rentebex.motorola.mail.providers.helper.EasCalendarReceiver;
import com.rentebex.motorola.mail.providers.helper.ExceptionHelper;
import com.rentebex.motorola.mail.providers.helper.InstanceWriter;
import com.rentebex.motorola.mail.providers.helper.RecurrenceException;
import com.rentebex.motorola.mail.providers.helper.RecurrenceExpander;
import com.rentebex.motorola.mail.providers.helper.RecurrenceRule2;
import com.rentebex.motorola.mail.providers.helper.TimeZoneInfo;
import com.rentebex.motorola.mail.providers.query.AlarmScheduler;
import com.rentebex.motorola.mail.ui.calendar.AlertReceiver;

import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

public final class EasCalendarsProvider extends ContentProvider
{
    /**
     * Tag for all log output in this class. It is also passed to Log.isLoggable, so debug and
     * verbose logging are switched per tag.
     */
    static final String logTag = EasCalendarsProvider.class.getSimpleName();
    /**
     * Maps each path pattern under the provider authority to an int code. It is built once in the
     * static block and shared by every entry point.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Codes returned by uriMatcher. Most switch statements below use the bare numbers, not these
     * names, so changing a constant means changing those case labels too.
     */
    private static final int UM_COMMANDS      = 11;

    private static final int UM_FOLDERS       = 101;
    private static final int UM_CALENDARS_ID  = 102;

    private static final int UM_CALENDARS             = 201;
    private static final int UM_ATTENDEES             = 204;
    private static final int UM_ATTENDEES_ID          = 205;
    private static final int UM_CALENDAR_ID           = 203;
    private static final int UM_EXCEPTIONS            = 206;
    private static final int UM_EXCEPTIONS_ID         = 207;
    private static final int UM_INSTANCES_WHEN        = 208;
    private static final int UM_INSTANCES_CONFLICT    = 216;
    private static final int UM_BUSYBITS_WHEN         = 209;
    private static final int UM_CALENDAR_ALERTS       = 210;
    private static final int UM_CALENDAR_ALERTS_ID    = 211;
    private static final int UM_CALENDAR_ALERTS_BY_INSTANCE   = 212;
    private static final int UM_CALENDAR_META         = 213;
    private static final int UM_CALENDAR_CLASS         = 214;
    private static final int UM_CALENDAR_CLASS_ID      = 215;
    private static final int UM_CALENDAR_RULE_ID = 216;

    private static final int UM_SCHEDULE_REMOVE = 217;

    static
    {
        // -1 is the code match returns for any path that fits no pattern. query, delete, update
        // and getType send it to a default branch that throws, and insertRow returns null for it.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "commands", UM_COMMANDS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "folders", UM_FOLDERS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "folders/#", UM_CALENDARS_ID);

        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "eas_calendars", UM_CALENDARS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "eas_calendars/#", UM_CALENDAR_ID);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "eas_calendars/recurrence/*/*/*/*", UM_CALENDAR_RULE_ID);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "exceptions", UM_EXCEPTIONS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "exceptions/#", UM_EXCEPTIONS_ID);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "eas_attendees", UM_ATTENDEES);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "eas_attendees/#", 205);
        // Path segment 2 is the begin time and segment 3 the end time, both parsed as long
        // milliseconds; segment 4 is a folder row id. For example, instances/when/1000/5000/7 asks
        // for instances between 1000 and 5000 in folder 7.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "instances/when/*/*/*", UM_INSTANCES_WHEN);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "instances/conflict/*/*/*", UM_INSTANCES_CONFLICT);
        // Segments 2 and 3 are Julian day numbers, parsed as int, and segment 4 is a folder row
        // id, in the same layout as the instances path.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "busybits/when/*/*/*", UM_BUSYBITS_WHEN);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "calendar_alerts", UM_CALENDAR_ALERTS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "calendar_alerts/#", UM_CALENDAR_ALERTS_ID);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "calendar_alerts/by_instance", UM_CALENDAR_ALERTS_BY_INSTANCE);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "calendar_metadata", UM_CALENDAR_META);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "calendar_class", UM_CALENDAR_CLASS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "calendar_class/#", UM_CALENDAR_CLASS_ID);

        // Only update handles this path. It changes no rows and only starts alarm scheduling.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_calendars", "eas_calendars/schedule_alarm_remove", UM_SCHEDULE_REMOVE);
    }



    static final String defaultTimeZoneId = TimeZone.getDefault().getID();

    /**
     * ensureBusyBitsExpanded reads these columns by position, from index 0 for start_day to index
     * 4 for allday, so the order must not change.
     */
    private static final String[] dayProjection = new String[]{
       "start_day",
       "end_day",
       "start_minute",
       "end_minute",
       "allday"
    };

    /**
     * Columns read from eas_calendar when expanding instances. expandInstances looks each one up
     * by name, so the order does not matter.
     */
    private static final String[] eventProjection = new String[]{
       "_id",
       "item_id",
       "folder_id",
       "busy_status",
       "start_time_millis",
       "end_time_millis",
       "timezone_java",
       "timezone",
       "duration",
       "allday",
       "recurrence_type",
       "recurrence_occurrences",
       "recurrence_interval",
       "recurrence_day_of_week",
       "recurrence_day_of_month",
       "recurrence_week_of_month",
       "recurrence_month_of_year",
       "recurrence_until",
       "rrule",
       "rule_state",
       "exrule"
    };

    /**
     * Created in onCreate. Every entry point opens its database through it, so none of them can
     * run before onCreate.
     */
    SQLiteOpenHelper dbHelper;
    /**
     * Holds the time zone, millisecond range and day range already written to the cache tables.
     * The ensure methods read and save it, and resetCalendarState clears it.
     */
    CalendarStateStore calendarStateStore;
    /**
     * Created in the constructor, so it already exists when onCreate and the first inserts run.
     */
    ExceptionHelper exceptionHelper;

    /**
     * Looked up lazily by getAlarmManager2 and cached. alarmLock guards both the null check and
     * the assignment, so concurrent callers get one shared instance.
     */
    private AlarmManager alarmManager;
    private final Object alarmLock = new Object();

    public EasCalendarsProvider()
    {
        exceptionHelper = new ExceptionHelper();
    }

    /**
     * Registered in onCreate. It holds this provider so that broadcasts can start background work
     * on it.
     */
    public CalendarReceiver calendarReceiver = new CalendarReceiver(this);

    /**
     * Turns time, time zone and storage broadcasts, plus this app's own schedule and item-change
     * actions, into calls to the refresh and alarm-scheduling methods of the provider.
     */
    public class CalendarReceiver extends BroadcastReceiver
    {

        /**
         * Provider that receives the calls. It is passed in explicitly even though the inner class
         * could also reach its enclosing instance.
         */
        final EasCalendarsProvider provider;

        public CalendarReceiver(EasCalendarsProvider paramEASCalendarProvider)
        {
            this.provider = paramEASCalendarProvider;
        }



        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            if (Log.isLoggable(EasCalendarsProvider.logTag, Log.DEBUG))
                Log.d(EasCalendarsProvider.logTag, "onReceive() " + action);

            // A time zone change starts the refresh thread and reschedules alarms with false. The
            // other system broadcasts also pass false; only the app's own schedule action passes
            // true.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action))
            {
              this.provider.refreshCalendarsAsync();
              this.provider.scheduleAlarmsAsync(false);
            }

            else if (Intent.ACTION_DEVICE_STORAGE_OK.equals(action))
            {
              this.provider.refreshCalendarsAsync();
              this.provider.scheduleAlarmsAsync(false);
            }

            else if (Intent.ACTION_TIME_CHANGED.equals(action))
            {
              this.provider.scheduleAlarmsAsync(false);
            }
            else if ("com.rentebex.motorola.mail.intent.action.ALRAM_SCHEDULE".equals(action))
            {
              this.provider.scheduleAlarmsAsync(true);
            }
            else if ("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED".equals(action))
            {
                int nFolderKind = intent.getIntExtra("FolderKind", 0);
                if (nFolderKind == 4)
                {
                  int nAddedItems = intent.getIntExtra("nAddedItems", 0);
                  int nUpdatedItems = intent.getIntExtra("nUpdatedItems", 0);
                  int nDeletedItems = intent.getIntExtra("nDeletedItems", 0);
                  int n = nAddedItems + nUpdatedItems + nDeletedItems;
                  if (n > 0)
                  {
                    this.provider.scheduleAlarmsAsync(false);
                    this.provider.getContext().getContentResolver().notifyChange(EasCalendarsContract.calendarsUri, null, false);
                  }
                }
            }
        }
    }

    @Override
    protected void finalize()
            throws Throwable
    {
        super.finalize();
    }

    /**
     * Inserts every element through insertRow inside one transaction, so an exception from any row
     * rolls back all of them. Per-row notifications are skipped, and one notification for the
     * request URI follows unless it is a server request. The count is the array length once the
     * transaction commits, whatever each insertRow returned, and 0 when the array or database is
     * null.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesAry)
    {
        int nBulkInserted = 0;
        SQLiteDatabase sqliteDB = this.dbHelper.getWritableDatabase();
        if (sqliteDB != null && valuesAry != null)
        {
          sqliteDB.beginTransaction();
          try
          {
            for (ContentValues values : valuesAry) {
              insertRow(uri, values);
            }
            sqliteDB.setTransactionSuccessful();
            nBulkInserted = valuesAry.length;
          }
          finally
          {
            sqliteDB.endTransaction();
          }
        }
        if ((nBulkInserted > 0) && (!MailProviderUtils.isServerRequest(uri))){
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return nBulkInserted;
    }

    /**
     * Removes rows for the matched URI and returns the number affected. For events, a server
     * request deletes directly, while any other caller only gets delete commands queued for the
     * matched events. Those rows stay in the table and the count is the number of matches. Deletes
     * of folders also reset the expansion state and notify the calendars URI.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
      Uri ret_uri = null;
      int deletedCount = 0;
      SQLiteDatabase sqliteDB = this.dbHelper.getWritableDatabase();
      switch (uriMatcher.match(uri)) {
        case 11:
            deletedCount = sqliteDB.delete("commands", selection, selectionArgs);
            break;
        case 101:
            deletedCount = sqliteDB.delete("folders", selection, selectionArgs);
            ret_uri = EasCalendarsContract.calendarsUri;
            resetCalendarState(sqliteDB);
            break;
        case 102:
            // For id URIs, segment 1 is the row id, and any caller selection is ANDed in
            // parentheses. For example, folders/7 with selection name=? becomes _id=7 AND
            // (name=?).
            deletedCount = sqliteDB.delete("folders", "_id=" + (String)uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            ret_uri = EasCalendarsContract.calendarsUri;
            resetCalendarState(sqliteDB);
            break;
        case 201:
            if(MailProviderUtils.isServerRequest(uri)) {
                deletedCount = sqliteDB.delete("eas_calendar", selection, selectionArgs);
            } else {
                // 4 is the folder kind written on each queued command and sent in the
                // COMMAND_QUEUED broadcast.
                deletedCount = enqueueCommands(sqliteDB, 4, selection, selectionArgs);
            }
            break;
        case 203:
            if(MailProviderUtils.isServerRequest(uri)) {
                deletedCount = sqliteDB.delete("eas_calendar", "_id=" + (String)uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            } else {
                deletedCount = enqueueCommands(sqliteDB, 4, "_id=" + (String)uri.getPathSegments().get(1) +(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),selectionArgs);

            }
            break;
        case 204:

            if (sqliteDB != null) {
                deletedCount = sqliteDB.delete("eas_attendees", selection, selectionArgs);

            }
            break;
        case 205:
            if (sqliteDB != null) {
                  deletedCount = sqliteDB.delete("eas_attendees", "_id=" + (String)uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);

            }
            break;
        case 206:
            if (sqliteDB != null) {
                // The helper is called with the same selection and arguments only when rows were
                // removed. The single-id case below does not call it.
                deletedCount = sqliteDB.delete("eas_exception", selection, selectionArgs);
                if (deletedCount != 0) {
                    this.exceptionHelper.deleteExceptions(sqliteDB, selection, selectionArgs);
                }
            }
            break;
        case 207:
            if (sqliteDB != null) {
                deletedCount = sqliteDB.delete("eas_exception", "_id=" + (String)uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);

            }
            break;
        case 210:
            if (sqliteDB != null) {
                deletedCount = sqliteDB.delete("cal_alerts", selection, selectionArgs);
            }

            break;
        case 211:
            if (sqliteDB != null) {
                deletedCount = sqliteDB.delete("cal_alerts", "_id=" + (String)uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            }
            break;
        // calendar_metadata has no table to delete from. It only clears the stored expansion
        // state, and the count stays 0.
        case 213:
            this.resetCalendarState(sqliteDB);
            break;
        case 215:
            if (sqliteDB != null) {
              deletedCount = sqliteDB.delete("cal_class", "_id=" + (String)uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            }
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
      }

      // Non-server requests notify observers of the request URI even when nothing was deleted.
      if(!MailProviderUtils.isServerRequest(uri)) {
        getContext().getContentResolver().notifyChange(uri, null);
      }
      if(ret_uri != null) {
        getContext().getContentResolver().notifyChange(ret_uri, null);

      }

      return deletedCount;
    }

    @Override
    public String getType(Uri uri)
    {
      String ret_str = null;
      switch (uriMatcher.match(uri)) {
        case 101:
          ret_str = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_calendars.folders";
          break;
        case 102:
          ret_str = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_calendars.folders";
          break;
        case 11:
          ret_str = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_calendars.commands";
          break;
        case 201:
          ret_str = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_calendars.eas_calendars";
          break;
        case 203:
          ret_str = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_calendars.eas_calendars";
          break;
        case 206:
          ret_str = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_calendars.exceptions";
          break;
        case 207:
          ret_str = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_calendars.exceptions";
          break;
        case 204:
          ret_str = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_calendars.eas_attendees";
          break;
        case 205:
          ret_str = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_calendars.eas_attendees";
          break;
        case 208:
          ret_str = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_calendars.instances";
          break;
        case 209:
          ret_str = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_calendars.busybits";
          break;
        case 210:
          ret_str = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_calendars.calendar_alerts";
          break;
        case 211:
          ret_str = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_calendars.calendar_alerts";
          break;
        case 212:
          ret_str = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_calendars.calendar_alerts-instance";
          break;
        case 213:
          ret_str = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_calendars.calendar_metadata";
          break;
        case 214:
          ret_str = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_calendars.calendar_class";
          break;
        case 215:
          ret_str = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_calendars.calendar_class";
          break;

        default: throw new IllegalArgumentException("Unknown URI: " + uri);
      }
      return ret_str;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        Uri result = insertRow(uri, values);
        if (result == null) {
            Log.e(logTag, values.toString());
            throw new SQLException("Failed to insert row into: " + uri);
        }
        if (!MailProviderUtils.isServerRequest(uri)){
          getContext().getContentResolver().notifyChange(result, null);
        }
        return result;
    }

    @Override
    public boolean onCreate()
    {
        calendarStateStore = new CalendarStateStore();
        this.dbHelper = new CalendarDatabaseHelper(this, getContext(), "eas_calendars.db", null, 4);

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        localIntentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
        localIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.ALRAM_SCHEDULE");
        localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED");
        getContext().registerReceiver(this.calendarReceiver, localIntentFilter);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {

      SQLiteDatabase sqliteDB = dbHelper.getReadableDatabase();
      String groupBy =  null;
      SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
      Cursor cursor = null;

      switch (uriMatcher.match(uri)) {
        case 11:
          sqlBuilder.setTables("commands");
          break;

        case 101:
          sqlBuilder.setTables("folders");
          break;

        case 102:
          sqlBuilder.setTables("folders");
          sqlBuilder.appendWhere("_id=" + (String)uri.getPathSegments().get(1));
          break;

        case 201:
          sqlBuilder.setTables("eas_calendar");
          break;

        case 203:
          sqlBuilder.setTables("eas_calendar");
          sqlBuilder.appendWhere("_id=" + (String)uri.getPathSegments().get(1));
          break;

        case 206:
          sqlBuilder.setTables("eas_exception");
          break;

        case 207:
          sqlBuilder.setTables("eas_exception");
          sqlBuilder.appendWhere("_id=" + (String)uri.getPathSegments().get(1));
          break;

        // Attendees are joined with their event so that event columns can be selected. The where
        // clause links each attendee to eas_calendar through event_id.
        case 204:
            sqlBuilder.setTables("eas_attendees,eas_calendar");
            sqlBuilder.appendWhere("eas_calendar._id=eas_attendees.event_id");
            break;
        case 205:
          sqlBuilder.setTables("eas_attendees,eas_calendar");
          sqlBuilder.appendWhere("eas_attendees._id=" + (String)uri.getPathSegments().get(1));
          sqlBuilder.appendWhere(" and ");
          sqlBuilder.appendWhere("eas_calendar._id=eas_attendees.event_id");
          break;

        case 210:
          sqlBuilder.setTables("cal_alerts,eas_calendar");
          sqlBuilder.appendWhere("eas_calendar._id=cal_alerts.event_id");
          break;
        case 211:
            sqlBuilder.setTables("cal_alerts,eas_calendar");
            // The alert id comes from the last path segment, appended as given, rather than from
            // segment 1 as in the other id cases.
            sqlBuilder.appendWhere("cal_alerts._id=");
            sqlBuilder.appendWhere(uri.getLastPathSegment());
            sqlBuilder.appendWhere(" and ");
            sqlBuilder.appendWhere("eas_calendar._id=cal_alerts.event_id");
          break;

        case 212:
            sqlBuilder.setTables("cal_alerts,eas_calendar");
            sqlBuilder.appendWhere("eas_calendar._id=cal_alerts.event_id");
          // Grouping by event_id and begin gives one row per event occurrence even when that
          // occurrence has several alert rows.
          groupBy = "event_id,begin";
          break;
        case 214:
            sqlBuilder.setTables("cal_class");
            break;

       case 215:
            sqlBuilder.setTables("cal_class");
            sqlBuilder.appendWhere( "_id=" + (String)uri.getPathSegments().get(1));
          break;

        case 208:
          StringBuffer sb = new StringBuffer();
          // A folder segment that does not parse leaves -1, which skips the folder filter. Only a
          // positive id adds it.
          long folder_rowid = -1;
          try {
            folder_rowid = Long.valueOf(uri.getPathSegments().get(4));
          } catch(NumberFormatException e) {
          }
          long begin = 0;
          try {
            begin = Long.valueOf(uri.getPathSegments().get(2));
          } catch(NumberFormatException e) {
            throw new IllegalArgumentException("Cannot parse begin " + uri.getPathSegments().get(2));
          }

          long end = 0;
          try {
            end = Long.valueOf(uri.getPathSegments().get(3));
          } catch(NumberFormatException e) {
            throw new IllegalArgumentException("Cannot parse end " + uri.getPathSegments().get(3));
          }

          if(folder_rowid > 0) {
            sb.append(folderRowidSelection(folder_rowid));
          }
          // queryInstances expands any missing instances, then sets the tables and the range
          // filter on this builder. The shared query at the end of the method runs it.
          queryInstances(sqliteDB, sqlBuilder, begin, end, projection, selection, sortOrder, sb.toString());

          break;

        case 216:
          // the fourth segment is parsed but not used
          try {
              Long.valueOf(uri.getPathSegments().get(4));
          } catch(NumberFormatException e) {
          }
          begin = 0;
          try {
              begin = Long.valueOf(uri.getPathSegments().get(2));
          } catch(NumberFormatException e) {
            throw new IllegalArgumentException("Cannot parse begin " + uri.getPathSegments().get(2));
          }

          end = 0;
          try {
              end = Long.valueOf(uri.getPathSegments().get(3));
          } catch(NumberFormatException e) {
            throw new IllegalArgumentException("Cannot parse end " + uri.getPathSegments().get(3));
          }


          // No folder filter is passed, so this path covers instances in every folder.
          queryInstances(sqliteDB, sqlBuilder, begin, end, projection, selection, sortOrder, null);

          break;

        case 209:
          // Busy-bit bounds are Julian day numbers, so they are parsed as int rather than as
          // millisecond longs.
          int start = 0;
          try {
              start = Integer.valueOf(uri.getPathSegments().get(2));
          } catch(NumberFormatException e) {
            throw new IllegalArgumentException("Cannot parse start day " + uri.getPathSegments().get(2));
          }

          int end2 = 0;
          try {
              end2 = Integer.valueOf(uri.getPathSegments().get(3));
          } catch(NumberFormatException e) {
            throw new IllegalArgumentException("Cannot parse end day " + uri.getPathSegments().get(3));
          }

          StringBuffer sb2 = new StringBuffer();

          long folder_rowid2 = -1;
          try {
              folder_rowid2 = Long.valueOf(uri.getPathSegments().get(4));
          } catch(NumberFormatException e) {
          }


          if(folder_rowid2 > 0) {
              sb2.append(folderRowidSelection(folder_rowid2));
          }
          queryBusyBits(sqliteDB, sqlBuilder, start, end2, sb2.toString());
          break;

        default: throw new IllegalArgumentException("Unknown URI: " + uri);
      }

      if (sqliteDB != null) {
          try{
            // groupBy is set only for alerts by instance, and no having clause is passed.
            cursor = sqlBuilder.query(sqliteDB, projection, selection, selectionArgs, groupBy, null, sortOrder);
            if (cursor != null) {
              // The cursor then refreshes when a notifyChange is sent for the request URI or a
              // descendant of it.
              cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
          }catch(Exception e){
            e.printStackTrace();
          }
      }

      return cursor;
    }

    /**
     * Builds the folder filter appended to instance and busy-bit selections. For example, 12 gives
     * "folder_rowid = 12"; the id is a long, so it needs no quoting.
     */
    static private String folderRowidSelection(long folder_rowid) {
      return "folder_rowid = " + folder_rowid;
    }

    @Override
    public int update(Uri uri, final ContentValues values, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int count = 0;

        switch (uriMatcher.match(uri)){
            case UM_COMMANDS:
                count = db.update("commands", values, selection, selectionArgs);
                break;

            case UM_FOLDERS:
                count = db.update("folders", values, selection, selectionArgs);
                resetCalendarState(db);
                break;

            case UM_CALENDARS_ID:
                count = db.update("folders", values,
                                    "_id=" + (String)uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                                    selectionArgs);
                resetCalendarState(db);
                break;

            case UM_CALENDARS:
                if(db != null) {
                    count = CalendarMutations.updateCalendar(values, uri, db, getContext(), selection, selectionArgs, this);
                }
                break;

            case UM_CALENDAR_ID:
                if (db != null) {
                    count = CalendarMutations.updateCalendarById(values, uri, db, getContext(), selection, selectionArgs, this);
                }
            break;

            case UM_EXCEPTIONS_ID:
                if(db != null){
                    count = db.update("eas_exception", values,
                                        "_id=" + (String)uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                    resetCalendarState(db);
                }
            break;

            case UM_ATTENDEES:
                if (db != null){
                    count = db.update("eas_attendees", values, selection, selectionArgs);
                }
            break;

            case UM_ATTENDEES_ID:
                if (db != null) {
                    count = db.update("eas_attendees", values,
                                        "_id=" + (String)uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                }
            break;

            case UM_CALENDAR_ALERTS:
                if (db != null) {
                    count = db.update("cal_alerts", values, selection, selectionArgs);
                }
                break;

            case UM_CALENDAR_ALERTS_ID:
                if (db != null) {
                    count = db.update("cal_alerts", values,
                                        "_id=" + (String)uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                }
             break;

            case UM_CALENDAR_CLASS:
                if (db != null) {
                  count = db.update("cal_class", values, selection, selectionArgs);
                }
              break;

            case UM_CALENDAR_CLASS_ID:
                if (db != null) {
                  count = db.update("cal_class", values,
                                      "_id=" + (String)uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                }
              break;

            case UM_SCHEDULE_REMOVE:
            // A URI marked as a remove request starts scheduling with true; any other starts it
            // with false.
            if (MailProviderUtils.isRemoveRequest(uri)) {
                scheduleAlarmsAsync(true);
            } else {
                scheduleAlarmsAsync(false);
            }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Server requests skip the notification, as in insert and delete; every other caller
        // notifies the request URI even when the count is 0.
        if(!MailProviderUtils.isServerRequest(uri)){
          getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    // Queues a delete command for each matching event and notifies the sync side.
    private int enqueueCommands(SQLiteDatabase sqliteDB, int nFolderKind, String selection, String[] selectionArgs){
        int count = 0;
        // Selects the row id, folder id and item id of every event that matches the caller's
        // selection. Each selected event becomes one command row.
        Cursor cursor = sqliteDB.query("eas_calendar", new String[]{"_id", "folder_id", "item_id"}, selection, selectionArgs, null,null,null);

        if(cursor != null) {

            try {
                if(cursor.moveToFirst()) {
                    do{
                        ContentValues localContentValues = new ContentValues();
                        // Every queued row uses command 401. insertRow, by contrast, does not
                        // store commands whose code is 400.
                        localContentValues.put("command", Integer.valueOf(401));
                        localContentValues.put("folder_kind", Integer.valueOf(nFolderKind));

                        localContentValues.put("item_rowid", Long.valueOf(cursor.getLong(0)));
                        localContentValues.put("folder_id", cursor.getString(1));
                        localContentValues.put("item_id", cursor.getString(2));
                        sqliteDB.insert("commands", null, localContentValues);
                    }while(cursor.moveToNext());
                    // One broadcast is sent per call, after all command rows are inserted, and
                    // only when at least one event matched.
                    Intent localIntent = new Intent();
                    localIntent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                    localIntent.putExtra("FolderKind", nFolderKind);
                    getContext().sendBroadcast(localIntent);
                }
                // The count is the number of matched events, not the number of successful command
                // inserts.
                count = cursor.getCount();

            }finally{
                cursor.close();
            }
        }
        return count;

    }

    /**
     * Shared by insert and bulkInsert. It writes without notifying and returns a URI or null. Null
     * initial values become an empty ContentValues. When a case sets only nRowID, the result is
     * the request URI with that id appended; an id of 0 or less gives null.
     */
    private Uri insertRow(Uri uri, ContentValues initialValues)
    {
        ContentValues values = null;
        if (initialValues != null) {
            values = initialValues;
        } else {
            values = new ContentValues();
        }

        long nRowID = -1;
        Uri ret_uri = null;
        SQLiteDatabase sqliteDB = this.dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 11:
                if (values != null) {
                    // A command value is required: without one, unboxing the null from
                    // getAsInteger throws. A command of 400 is not stored, and the commands URI
                    // with id 0 is returned as if a row had been inserted.
                    if (400 == values.getAsInteger("command").intValue()) {
                        ret_uri = ContentUris.withAppendedId(EasCalendarCommandsContract.CONTENT_URI, 0L);
                        break;
                    }
                    nRowID = sqliteDB.insert("commands", null, values);
                    // Stored commands return the plain commands URI. ret_uri is already set, so
                    // the row id is not appended below.
                    ret_uri = EasCalendarCommandsContract.CONTENT_URI;
                    break;
                }
                ret_uri = EasCalendarCommandsContract.CONTENT_URI;
                break;
            case 101:
                nRowID = sqliteDB.insert("folders", null, values);
                break;
            case 201:
                Context context = getContext();
                if (sqliteDB != null) {
                    // The URI returned by CalendarMutations is used as is; when it is null, insert
                    // throws.
                    ret_uri = CalendarMutations.insertCalendar(values, uri, sqliteDB, context, this);
                }
                break;
            case 206:
                if (!values.containsKey("event_id")) {
                    throw new IllegalArgumentException("Exceptions values must contain an event_id");
                }
                if (sqliteDB != null) {
                    // The expansion state is reset after inserting an exception, because existing
                    // cached instances no longer reflect the event's occurrences.
                    nRowID = this.exceptionHelper.insertException(uri, sqliteDB, values, this);
                    resetCalendarState(sqliteDB);
                }
                break;
            case 214:
                if (sqliteDB != null) {
                    if (!values.containsKey("folder_rowid")) {
                        throw new IllegalArgumentException("CalendarClass values must contain an folder_rowid");
                    }
                    nRowID = sqliteDB.insert("cal_class", null, values);
                }
                break;
            case 204:
                if (!values.containsKey("event_id")){
                    throw new IllegalArgumentException("Attendees values must contain an event_id");
                }
                if (sqliteDB != null){
                    nRowID = sqliteDB.insert("eas_attendees", null, values);
                }
                break;
              case 210:
                  if (sqliteDB != null) {
                      if (!values.containsKey("event_id")) {
                          throw new IllegalArgumentException("CalendarAlerts values must contain an event_id");
                      }
                      nRowID = sqliteDB.insert("cal_alerts", null, values);
                  }
                  break;
        }
        if (nRowID > 0L) {
          if (ret_uri == null) {
            ret_uri = ContentUris.withAppendedId(uri, nRowID);
          }
        }
        return ret_uri;
    }
    /**
     * Starts a new thread on every call. Calls are not merged, so several broadcasts in a row
     * start several threads.
     */
    public void scheduleAlarmsAsync(boolean allFlag)
    {
      new CalendarFolderThread(this, allFlag).start();
    }

    public void refreshCalendarsAsync()
    {
      new TimezoneUpdateThread(this).start();
    }

    /**
     * Returns the cached AlarmManager, or looks it up on first use. With no context and nothing
     * cached, it logs and returns null, and every caller checks for that.
     */
    private AlarmManager getAlarmManager2(Context context) {
        synchronized (this.alarmLock) {
            if (this.alarmManager == null) {
                if (null == context) {
                  Log.e(logTag, "getAlarmManager() cannot get Context");
                  return null;
                }
                this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            return this.alarmManager;
        }
    }

    /**
     * Deletes only alert rows in state 0; rows in any other state are kept.
     */
    public static void clearScheduledAlarms(SQLiteDatabase db)
    {
      if (Log.isLoggable(logTag, Log.DEBUG)) { Log.d(logTag, "removing scheduled alarms"); }
      db.delete("cal_alerts", "state=0", null);
    }

    /**
     * Runs the optional clear and the scheduling pass in one transaction, so an exception in
     * scheduleNextAlarm also undoes the deletion of state-0 alerts.
     */
    public void rescheduleAlarms(boolean reset, SQLiteDatabase db, Context context, String selected)
    {
      db.beginTransaction();
      try {

        if (reset) {
          clearScheduledAlarms(db);
        }
        scheduleNextAlarm(db, context, selected);
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    }

    /**
     * When the stored time zone equals the device zone, it only asks AlarmScheduler to schedule
     * the next alarm. Otherwise it first expands instances for 62 days from the start of the
     * current month and busy bits for 32 days from that month's first Julian day, then asks for
     * scheduling. The results of both queries are unused; they are run only for their cache side
     * effects.
     */
    public void expandAndSchedule(SQLiteDatabase db, Context context, String selected)
    {
         CalendarState state = this.calendarStateStore.readState(db);
         String timeZoneId = TimeZone.getDefault().getID();

         if (TextUtils.equals(state.timeZoneId, timeZoneId)) {
           notifyAlarmReschedule(context);
         } else {
           long timeNow = System.currentTimeMillis();

           Time time = new Time();
           time.set(timeNow);

           // Moves the time to midnight on the 1st of the current month. For example, 17 March
           // 15:30 becomes 1 March 00:00 local time.
           time.monthDay = 1;
           time.hour = 0;
           time.minute = 0;
           time.second = 0;

           // normalize(true) ignores the isDst field when converting to millis. 5356800000 ms is
           // 62 days, so end is 62 days after that midnight.
           long begin = time.normalize(true);
           long end = begin + 5356800000L;

           SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
           queryInstances(db, qb, begin, end, new String[]{"_id"}, null, null, selected);

           // The Julian day uses the local offset of begin. lastDay adds 31, which gives a 32-day
           // inclusive range.
           int firstDay = Time.getJulianDay(begin, time.gmtoff);
           int lastDay = firstDay + 31;
           SQLiteQueryBuilder qb2 = new SQLiteQueryBuilder();
           queryBusyBits(db, qb2, firstDay, lastDay, selected);

           notifyAlarmReschedule(context);
         }
    }

    /**
     * Passes scheduling to AlarmScheduler when an AlarmManager can be obtained. Otherwise it does
     * nothing beyond the error logged in getAlarmManager2.
     */
    private void notifyAlarmReschedule(Context context) {
         AlarmManager alarmManager = getAlarmManager2(context);
         if (alarmManager != null) {
           AlarmScheduler.scheduleNext(context.getContentResolver(), context, alarmManager);
         }
    }

    /**
     * Keeps one pending check. The explicit intent to EasCalendarReceiver with request code 0
     * identifies it, so any existing one is cancelled and a new one is created and set for
     * nextTime. A null alarmManager only logs.
     */
    void scheduleAlarmCheck(long nextTime, AlarmManager alarmManager, Context context)
    {
         if (null == alarmManager) {
           Log.e(logTag, "scheduleNextAlarmCheck() cannot get AlarmManager");
           return;
         }

         String tag = logTag;
         Intent i = new Intent("com.rentebex.motorola.mail.intent.action.ALRAM_SCHEDULE");
         i.setClass(context, EasCalendarReceiver.class);
         // FLAG_NO_CREATE returns the existing matching PendingIntent, or null, and never creates
         // one.
         PendingIntent noIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_NO_CREATE);
         if (noIntent != null) {
           alarmManager.cancel(noIntent);
         }
         PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
         if (Log.isLoggable(tag, Log.DEBUG)) {
           Time time = new Time();
           time.set(nextTime);
           String timeStr = time.format(" %a, %b %d, %Y %I:%M%P");
           Log.d(tag, "scheduleNextAlarmCheck at: " + nextTime + timeStr);
         }
         alarmManager.set(0, nextTime, pi);
    }

    /**
     * Schedules reminders that fall in a 24-hour window starting two hours before now. It first
     * deletes alerts whose alarm time is more than 612000000 ms (7 days 2 hours) before now. It
     * then makes sure instances cover the window and walks AlarmScheduler's alert query, creating
     * or updating an alert row and setting an alarm for each reminder. Finally it sets the next
     * check one minute after the earliest future alarm found, or one minute after the window end.
     */
    public void scheduleNextAlarm(SQLiteDatabase db, Context context, String selected)
    {
      AlarmManager alarmManager = getAlarmManager2(context);
      if (alarmManager == null) {
        Log.e(logTag, "Failed to find the AlarmManager. Could not schedule the next alarm!");
      } else {
        long currentMillis = System.currentTimeMillis();

        // 7200000 ms is 2 hours and 86400000 ms is 24 hours. At 12:00, the window runs from 10:00
        // to 10:00 the next day.
        long searchWindowStartTime = currentMillis - 7200000L;
        long searchWindowEndTime = searchWindowStartTime + 86400000L;

        if (Log.isLoggable(logTag, Log.DEBUG)) {
          Time time = new Time();
          time.set(searchWindowStartTime);
          String startTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
          Log.d(logTag, "runScheduleNextAlarm() start search: " + startTimeStr);
        }

        // drop stale alerts
        db.delete("cal_alerts", "alarmTime<" + (currentMillis - 612000000L), null);

        ContentResolver cr = context.getContentResolver();

        // nextAlarmTime always starts at the window end, so the query's upper bound is that end,
        // and only alarms inside the window can lower it.
        long nextAlarmTime = -1L;
        if (nextAlarmTime == -1L || nextAlarmTime >= searchWindowEndTime) {
          nextAlarmTime = searchWindowEndTime;
        }
        String query = AlarmScheduler.alertSearchQuery(searchWindowStartTime, nextAlarmTime, currentMillis);

        // Passing true widens this 24-hour window to 62 days centred on it before the check
        // against the stored range. Expansion happens before the alert query runs.
        ensureInstancesExpanded(db, searchWindowStartTime, searchWindowEndTime, true, selected);

        Cursor cursor = null;
        try {
          // Column indexes are looked up by name from the query AlarmScheduler builds, so they
          // follow whatever column order it uses.
          cursor = db.rawQuery(query, null);
          int beginIndex = cursor.getColumnIndex("utc_begin");
          int endIndex = cursor.getColumnIndex("utc_end");
          int eventIdIndex = cursor.getColumnIndex("eventId");
          int alarmTimeIndex = cursor.getColumnIndex("myAlarmTime");
          int timeMinutesIndex = cursor.getColumnIndex("reminder");

          if (Log.isLoggable(logTag, Log.DEBUG)) {
            Time time = new Time();
            time.set(nextAlarmTime);
            String alarmTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
            Log.d(logTag, "nextAlarmTime: " + alarmTimeStr + " cursor results: " + cursor.getCount() + " query: " + query);
          }

          while (cursor.moveToNext())
          {
            long alarmTimeVal = cursor.getLong(alarmTimeIndex);
            long eventIdVal = cursor.getLong(eventIdIndex);
            int minutes = cursor.getInt(timeMinutesIndex);
            long startMillis = cursor.getLong(beginIndex);

            if (Log.isLoggable(logTag, Log.DEBUG))
            {
              int titleIndex = cursor.getColumnIndex("title");
              String title = cursor.getString(titleIndex);
              Time time = new Time();
              time.set(alarmTimeVal);
              String schedTime = time.format(" %a, %b %d, %Y %I:%M%P");
              time.set(startMillis);
              String startTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
              time.set(cursor.getLong(endIndex));
              String endTimeStr = time.format(" - %a, %b %d, %Y %I:%M%P");
              time.set(currentMillis);
              String nowTime = time.format(" %a, %b %d, %Y %I:%M%P");
              Log.d(logTag, "  looking at id: " + eventIdVal + " " + title + " " + startMillis + startTimeStr + endTimeStr + " alarm: " + alarmTimeVal + schedTime + " currentTime: " + nowTime);
            }

            // An alarm after now and before the current minimum becomes the new minimum; one more
            // than a minute past it ends the loop. For example, with the minimum at 14:00, a row
            // at 14:00:30 is still scheduled and a row at 14:02 stops the walk. Rows at or before
            // now neither lower the minimum nor stop the loop.
            if (alarmTimeVal < nextAlarmTime && alarmTimeVal > currentMillis) {
              nextAlarmTime = alarmTimeVal;
            } else if (alarmTimeVal > nextAlarmTime + 60000L) {
              break;
            }
            long endTimeVal = cursor.getLong(endIndex);
            // alertState decides per event and start time: 0 skips the row, 1 updates an existing
            // alert, and any other value inserts a new alert row.
            int state = AlarmScheduler.alertState(cr, eventIdVal, startMillis);
            Uri uri;

            if (state == 0)
              continue;
            if (state == 1)
            {
              long alertId = AlarmScheduler.findAlertId(cr, eventIdVal, startMillis);
              if (alertId == 0L && AlarmScheduler.insertAlert(cr, eventIdVal, startMillis, endTimeVal, alarmTimeVal, minutes) == null) {
                Log.e(logTag, "runScheduleNextAlarm() insert into CalendarAlerts table failed");
                continue;
              }

              uri = ContentUris.withAppendedId(AlarmScheduler.alertsUri, alertId);

              if (Log.isLoggable(logTag, Log.DEBUG))
              {
                int tempIndex = cursor.getColumnIndex("title");
                String titleStr = cursor.getString(tempIndex);
                Log.d(logTag, "  alarm exists for id: " + eventIdVal + " " + titleStr);
              }
              if (!AlarmScheduler.updateAlert(cr, uri, startMillis, endTimeVal, alarmTimeVal, Integer.valueOf(minutes)))
              {
                Log.e(logTag, "runScheduleNextAlarm() insert into CalendarAlerts table failed");
                continue;
              }
            }
            else
            {
              uri = AlarmScheduler.insertAlert(cr, eventIdVal, startMillis, endTimeVal, alarmTimeVal, minutes);

              if (uri == null)
              {
                Log.e(logTag, "runScheduleNextAlarm() insert into CalendarAlerts table failed");
                continue;
              }
            }

            // The alert URI set as data makes each reminder's intent distinct. Because of that,
            // sharing request code 0 does not make different reminders replace each other's
            // PendingIntents.
            Intent intent = new Intent(context, AlertReceiver.class);
            intent.setData(uri);
            intent.setAction("com.rentebex.motorola.mail.intent.action.EVENT_REMINDER");

            intent.putExtra("dtstart", startMillis);
            intent.putExtra("dtend", endTimeVal);

            int flags = 268435456;
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, flags);
            // The alarm is set for the alert's own time. If that time has already passed,
            // AlarmManager delivers it right away.
            alarmManager.set(0, alarmTimeVal, pending);

            if (Log.isLoggable(logTag, Log.DEBUG))
            {
              int tempIndex2 = cursor.getColumnIndex("title");
              String title = cursor.getString(tempIndex2);
              Time time = new Time();
              time.set(alarmTimeVal);
              String schedTime = time.format(" %a, %b %d, %Y %I:%M%P");
              time.set(startMillis);
              String startTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
              time.set(endTimeVal);
              String endTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
              time.set(currentMillis);
              String nowTime = time.format(" %a, %b %d, %Y %I:%M%P"); String logString = "  scheduling " + title + startTimeStr + " - " + endTimeStr + " alarm: " + schedTime + " currentTime: " + nowTime + " uri: " + uri;

              Log.e(logTag, logString);
            }
          }
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }

        // The follow-up check is set one minute after the earliest alarm. For example, an alarm at
        // 14:00 leads to a check at 14:01.
        if (nextAlarmTime != Long.MAX_VALUE)
        {
          long nextAlarmCheck = nextAlarmTime + 60000L;
          scheduleAlarmCheck(nextAlarmCheck, alarmManager, context);
        }
        else
        {
          long nextPollTime = currentMillis + 86400000L;
          scheduleAlarmCheck(nextPollTime, alarmManager, context);
        }
      }
    }

    /**
     * Wraps ensureInstancesExpanded in a transaction so that cache deletes, inserts and state
     * saves commit together. When an outer transaction is open, as in ensureBusyBitsExpanded, this
     * one nests inside it.
     */
    private void expandInstancesTransaction(SQLiteDatabase db, long begin, long end, boolean flag, String selected)
    {
      db.beginTransaction();
      try {
        ensureInstancesExpanded(db, begin, end, flag, selected);
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    }

    /**
     * Makes cal_instances cover the range in the current default zone, expanding only what the
     * stored state lacks. A stored end of 0 or a changed zone clears both cache tables and expands
     * the whole range. Otherwise only the parts before the stored start or after the stored end
     * are expanded, and the stored range grows to include them. A range already covered does
     * nothing.
     */
    private void ensureInstancesExpanded(SQLiteDatabase db, long begin, long end, boolean resetFlag, String selected)
    {
      long startMillis;
      long endMillis;
      if (resetFlag) {
        // widen short ranges symmetrically up to the minimum expansion span
        long makeEndInclusive = 5356800000L;
        // Short ranges are widened equally on both sides to 62 days. For example, begin 0 and end
        // 86400000 (one day) give halfRange 2635200000, so the range becomes -2635200000 to
        // 2721600000.
        if ((end - begin) < makeEndInclusive)
        {
          long halfRange = (makeEndInclusive - (end - begin)) / 2L;
          startMillis = begin - halfRange;
          endMillis = end + halfRange;
        }
        else {
          startMillis = begin;
          endMillis = end;
        }
      } else {
        startMillis = begin;
        endMillis = end;
      }

      CalendarState state = this.calendarStateStore.loadState(db);

      String previousTimeZoneId = state.timeZoneId;
      long previousEndTimeMillis = state.endMillis;
      long previousBeginTimeMillis = state.startMillis;
      String timeZoneId = TimeZone.getDefault().getID();
      boolean timeZoneChanged = (previousTimeZoneId == null)
        || (!previousTimeZoneId.equals(timeZoneId));

      // cal_busy_bits is cleared too, and a day range of 0,0 is saved, so busy bits never outlive
      // the instances they were built from.
      if ((previousEndTimeMillis == 0L) || (timeZoneChanged))
      {
        db.execSQL("DELETE FROM cal_instances;");

        db.execSQL("DELETE FROM cal_busy_bits;");

        expandInstances(db, startMillis, endMillis, timeZoneId, selected);

        this.calendarStateStore.saveState(db, timeZoneId, startMillis, endMillis, 0, 0);
      }
      else if ((begin < previousBeginTimeMillis) || (end > previousEndTimeMillis))
      {
        // The comparison uses the caller's unwidened bounds, but expansion uses the widened ones.
        // A request only slightly before the stored start therefore expands a margin beyond it,
        // from the widened start up to the stored start.
        if (begin < previousBeginTimeMillis)
        {
          expandInstances(db, startMillis, previousBeginTimeMillis, timeZoneId, selected);
        }
        else {
          // A side that is not extended keeps its stored bound, so the saved range never shrinks.
          startMillis = previousBeginTimeMillis;
        }
        if (end > previousEndTimeMillis)
        {
          expandInstances(db, previousEndTimeMillis, endMillis, timeZoneId, selected);
        }
        else {
          endMillis = previousEndTimeMillis;
        }

        // The existing day range is kept, since only new instances were added and nothing was
        // cleared.
        this.calendarStateStore.saveState(db, timeZoneId, startMillis, endMillis, state.firstDay, state.lastDay);
      }
    }

    /**
     * Delegates to InstanceWriter with this provider's state store and true; the other entry
     * points below pass the same.
     */
    public void addEventValues(ContentValues cv, long rowid, boolean flag, SQLiteDatabase db) {
      InstanceWriter.writeEventValues(cv, rowid, flag, db, this.calendarStateStore, true);
    }

    /**
     * Reads every event that starts by end and has no last_time or one at or after begin,
     * optionally limited by selected. Recurring events become one row per occurrence through
     * RecurrenceExpander; single events become one row. Rows are grouped per event id in a
     * ValuesMap and then written with replace into cal_instances. A TimeFormatException outside
     * the per-event handling stops the remaining work and is only logged.
     */
    private void expandInstances(SQLiteDatabase db, long begin, long end, String timeZoneId, String selected)
    {
      Cursor db_cursor = null;
      if (Log.isLoggable(logTag, Log.VERBOSE)) { Log.v(logTag, "Expanding events between " + begin + " and " + end); }

      DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, "cal_instances");
      try
      {
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("eas_calendar");

        String beginStr = String.valueOf(begin);
        String endStr = String.valueOf(end);
        // For begin 1000 and end 5000, the clause becomes (start_time_millis <= 5000 AND
        // (last_time IS NULL OR last_time >= 1000)).
        sqlBuilder.appendWhere("(");
        sqlBuilder.appendWhere("start_time_millis");
        sqlBuilder.appendWhere(" <= ");
        sqlBuilder.appendWhere(endStr);
        sqlBuilder.appendWhere(" AND ");

        sqlBuilder.appendWhere("(last_time IS NULL OR last_time >= ");
        sqlBuilder.appendWhere(beginStr);
        sqlBuilder.appendWhere("))");

        if (!TextUtils.isEmpty(selected)) {
          sqlBuilder.appendWhere(" AND ");
          sqlBuilder.appendWhere(selected);
        }

        if (Log.isLoggable(logTag, Log.VERBOSE))
        {
          Log.v(logTag, "Retrieving events to expand: " + sqlBuilder.toString());
        }

        db_cursor = sqlBuilder.query(db, eventProjection, null, null, null, null, null);

        RecurrenceExpander recurrenceProcessor = new RecurrenceExpander();

        int startMinutesIndex = db_cursor.getColumnIndex("start_time_millis");
        int endMinutesIndex = db_cursor.getColumnIndex("end_time_millis");
        int timeZoneIndex = db_cursor.getColumnIndex("timezone");

        int eventAlidIdIndex = db_cursor.getColumnIndex("allday");
        int idIndex = db_cursor.getColumnIndex("_id");
        int durationIndex = db_cursor.getColumnIndex("duration");
        int rruleIndex = db_cursor.getColumnIndex("rrule");
        int ruleStateIndex = db_cursor.getColumnIndex("rule_state");
        int exruleIndex = db_cursor.getColumnIndex("exrule");

        ValuesMap map = new ValuesMap();

        DurationHelper durationHelper = new DurationHelper();

        Time startTime = new Time();

        while (db_cursor.moveToNext()) {
          int value = 0;
          // value is 1 for an all-day event and 0 otherwise. It later selects UTC handling and
          // midnight starts.
          if (db_cursor.getInt(eventAlidIdIndex) != 0)
          {
            value = 1;
          }

          String timeZone = db_cursor.getString(timeZoneIndex);
          // All-day events, and events with no stored zone, are expanded in UTC.
          if ((value != 0) || (TextUtils.isEmpty(timeZone)))
          {
            timeZone = "UTC";
          }

          long begin_time = db_cursor.getLong(startMinutesIndex);

          long eventId = db_cursor.getLong(idIndex);

          String rruleStr = db_cursor.getString(rruleIndex);
          String exruleStr = db_cursor.getString(exruleIndex);

          String idString = String.valueOf(db_cursor.getInt(idIndex));
          int ruleState = db_cursor.getInt(ruleStateIndex);

          String durationStr = db_cursor.getString(durationIndex);
          // A duration that fails to parse is treated as zero length and rewritten as +P0S, so the
          // event is still expanded instead of skipped.
          if (durationStr != null)
          {
            try
            {
              durationHelper.parse(durationStr);
            }
            catch (RecurrenceException e)
            {
              Log.w(logTag, "error parsing duration for event " + eventId + "'" + durationStr + "'", e);

              durationHelper.sign = 1;
              durationHelper.weeks = 0;
              durationHelper.days = 0;
              durationHelper.hours = 0;
              durationHelper.minutes = 0;
              durationHelper.seconds = 0;
              durationStr = "+P0S";
            }
          }
          RecurrenceRule2 recurrenceRule = new RecurrenceRule2(rruleStr, null, null, exruleStr);

          if (recurrenceRule.isRecurring())
          {
            // A recurring event with rule_state 1 is skipped and produces no instances.
            if (ruleState == 1)
            {
              Log.e(logTag, "Found canceled recurring event in Events table.  Ignoring.");
              continue;
            }

            // A recurring event with no duration gets one from its data: all-day events last one
            // day, and timed events last from start to end. For example, 10:00 to 11:30 gives 5400
            // seconds and +P5400S; with no end column, the length stays zero.
            if (durationStr == null)
            {
              Log.e(logTag, "Repeating event has no duration -- should not happen.");

              if (value != 0) {
                durationHelper.sign = 1;
                durationHelper.weeks = 0;
                durationHelper.days = 1;
                durationHelper.hours = 0;
                durationHelper.minutes = 0;
                durationHelper.seconds = 0;
              }
              else
              {
                durationHelper.sign = 1;
                durationHelper.weeks = 0;
                durationHelper.days = 0;
                durationHelper.hours = 0;
                durationHelper.minutes = 0;

                if (db_cursor.isNull(endMinutesIndex)) {
                  durationHelper.seconds = 0;
                } else {
                  long dstart = begin_time;
                  long dend = db_cursor.getLong(endMinutesIndex);
                  durationHelper.seconds = ((int)((dend - dstart) / 1000L));
                  durationStr = "+P" + durationHelper.seconds + "S";
                }
              }

            }

            // UTC uses Java's own zone. Any other stored zone string is converted through
            // TimeZoneInfo.
            TimeZone tz;
            if (timeZone.equals("UTC")) {
              tz = TimeZone.getTimeZone(timeZone);
            }
            else {
              TimeZoneInfo tzInfo = new TimeZoneInfo(timeZone);
              tz = tzInfo.toTimeZone();
            }

            Calendar calendar = Calendar.getInstance(tz);
            calendar.setTimeInMillis(begin_time);

            // Calendar fields are copied into Time by their int constants. Both use zero-based
            // months, so no adjustment is needed, and isDst 0 makes the start a plain wall time.
            startTime.year = calendar.get(1);
            startTime.month = calendar.get(2);
            startTime.monthDay = calendar.get(5);
            startTime.hour = calendar.get(11);
            startTime.minute = calendar.get(12);
            startTime.second = calendar.get(13);
            startTime.isDst = 0;
            startTime.allDay = (value != 0);

            // An all-day start that is not at midnight in its zone is forced to midnight and
            // logged.
            if ((value != 0) && (
              (startTime.hour != 0) || (startTime.minute != 0) || (startTime.second != 0)))
            {
              startTime.hour = 0;
              startTime.minute = 0;
              startTime.second = 0;
              Log.e(logTag, " all day is not hour.");
            }

            // For UTC events, each date value is parsed and converted to wall time in the zone
            // from the timezone column. For all-day events that zone can differ from the UTC used
            // here. The value is written back as yyyyMMddTHHmmssZ, with +1 because Calendar months
            // are zero-based.
            if (recurrenceRule.dates != null)
            {
              // rewrite dates of UTC events into the event's own time zone
              for (int i = 0; i < recurrenceRule.dates.length; i++) {
                if ((recurrenceRule.dates[i].value != null) && (timeZone.equals("UTC")))
                {
                  Time time = new Time();
                  time.parse(recurrenceRule.dates[i].value);
                  String timeZone1 = db_cursor.getString(timeZoneIndex);
                  TimeZoneInfo tzInfo1 = new TimeZoneInfo(timeZone1);
                  Calendar calendar1 = Calendar.getInstance(tzInfo1.toTimeZone());
                  calendar1.setTimeInMillis(time.toMillis(true));
                  recurrenceRule.dates[i].value = String.format("%04d%02d%02dT%02d%02d%02dZ", new Object[] { Integer.valueOf(calendar1.get(1)), Integer.valueOf(calendar1.get(2) + 1), Integer.valueOf(calendar1.get(5)), Integer.valueOf(calendar1.get(11)), Integer.valueOf(calendar1.get(12)), Integer.valueOf(calendar1.get(13)) });
                }
              }

            }

            long[] dates = null;
            try {
              // expand returns the start millis of each occurrence between begin and end. A
              // recurrence or time-format error skips only this event.
              dates = recurrenceProcessor.expand(startTime, recurrenceRule, begin, end, tz);
            }
            catch (RecurrenceException exc)
            {
              Log.w(logTag, "RecurrenceProcessor.expand skipping " + recurrenceRule, exc);
              continue;
            } catch (TimeFormatException exc) {
              Log.w(logTag, "RecurrenceProcessor.expand skipping " + recurrenceRule, exc);
              continue;
            }

            // The Time zone passed to setTimeRange is UTC for all-day events and the device zone
            // otherwise.
            if (value != 0) {
              startTime.timezone = "UTC";
            }
            else {
              startTime.timezone = timeZoneId;
            }

            // Every occurrence gets the same length. For example, a start of 1000 with a 3600000
            // ms duration ends at 3601000.
            long durationMillis = durationHelper.toMillis();
            for (long d : dates)
            {
              ContentValues values = new ContentValues();
              values.put("event_id", Long.valueOf(eventId));
              values.put("utc_begin", Long.valueOf(d));
              long d2 = d + durationMillis;
              values.put("utc_end", Long.valueOf(d2));
              InstanceWriter.setTimeRange(d, d2, startTime, values);
              map.addValues(idString, values);
            }
          }
          else
          {
            ContentValues values = new ContentValues();
            long dend;
            // The end of a single event comes from its duration when one is present, else from the
            // end column, else equals the start, giving a zero-length instance.
            if (durationStr == null)
            {
              if (db_cursor.isNull(endMinutesIndex))
              {
                dend = begin_time;
              }
              else
              {
                dend = db_cursor.getLong(endMinutesIndex);
              }
            }
            else dend = durationHelper.endMillis(begin_time);

            // Events entirely outside the range get rule_state 1 here. The key is removed from
            // every row before it is written.
            if ((dend < begin) || (begin_time > end))
            {
              values.put("rule_state", Integer.valueOf(1));
            }
            values.put("event_id", Long.valueOf(eventId));
            values.put("utc_begin", Long.valueOf(begin_time));

            values.put("utc_end", Long.valueOf(dend));

            if (value != 0) {
              startTime.timezone = "UTC";
            }
            else {
              startTime.timezone = timeZoneId;
            }
            InstanceWriter.setTimeRange(begin_time, dend, startTime, values);
            map.addValues(idString, values);
          }
        }
        // Rows are written only after all events are read, grouped by event id string.
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
          ObjectList list = (ObjectList)map.get((String)iterator.next());
          for (ContentValues values : (Iterable<ContentValues>)list)
          {
            // instances marked free are not stored
            Integer status = values.getAsInteger("busy_status");
            // A row with no busy_status is written. rule_state is stripped first so that only
            // instance values reach replace.
            if ((status == null) || (status.intValue() != 0))
            {
              values.remove("rule_state");
              insertHelper.replace(values);
            }
          }
        }

        insertHelper.close();
      } catch (TimeFormatException exc) {
        Log.w(logTag, "Exception in instance query preparation", exc);
      } finally {
        if (db_cursor != null) {
          db_cursor.close();
        }
      }
    }

    /**
     * Expands instances for the range, then sets the join and the overlap test on the caller's
     * builder; the caller runs the query. The test is inclusive: an instance from 9:00 to 10:00
     * matches a query starting at 10:00, because utc_end >= start.
     */
    public void queryInstances(SQLiteDatabase db, SQLiteQueryBuilder sqlBuilder, long start, long end, String[] projection, String selection, String sortOrder, String selected)
    {
      expandInstancesTransaction(db, start, end, true, selected);

      sqlBuilder.setTables("cal_instances INNER JOIN eas_calendar ON (cal_instances.event_id=eas_calendar._id)");

      sqlBuilder.appendWhere("utc_begin <= ");
      sqlBuilder.appendWhere(String.valueOf(end));
      sqlBuilder.appendWhere(" AND ");
      sqlBuilder.appendWhere("utc_end >= ");
      sqlBuilder.appendWhere(String.valueOf(start));
      if (!TextUtils.isEmpty(selected))
      {
        sqlBuilder.appendWhere(" AND ");
        sqlBuilder.appendWhere(selected);
      }
    }

    /**
     * Delegates to InstanceWriter with the state store and true.
     */
    public void attachEventValues(SQLiteDatabase db, long rowid, ContentValues values)
    {
      InstanceWriter.writeAttached(db, rowid, values, this.calendarStateStore, true);
    }

    /**
     * Same as attachEventValues, plus the resolver for notifications.
     */
    public void attachEventValuesNotify(SQLiteDatabase db, long rowid, ContentValues values, ContentResolver resolver)
    {
      InstanceWriter.writeAttachedNotify(db, rowid, values, this.calendarStateStore, resolver, true);
    }

    /**
     * Called after writes to folders and exceptions, and on a metadata delete, so the state store
     * drops the ranges it had recorded.
     */
    public void resetCalendarState(SQLiteDatabase db) {
      this.calendarStateStore.resetState(db);
    }

    /**
     * Fills busy bits for the inclusive day range, then points the builder at cal_busy_bits
     * limited to startDay through endDay; the caller runs the query.
     */
    public void queryBusyBits(SQLiteDatabase db, SQLiteQueryBuilder qb, int startDay, int endDay, String selected)
    {
      expandBusyBitsTransaction(db, startDay, endDay, selected);
      qb.setTables("cal_busy_bits");
      qb.appendWhere("day >= ");
      qb.appendWhere(String.valueOf(startDay));
      qb.appendWhere(" AND day <= ");
      qb.appendWhere(String.valueOf(endDay));
    }

    private void expandBusyBitsTransaction(SQLiteDatabase db, int startDay, int endDay, String selected)
    {
      db.beginTransaction();
      try {
        ensureBusyBitsExpanded(db, startDay, endDay, selected);
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    }

    /**
     * Computes busy bits only for the days beyond the stored day range, after expanding instances
     * for those days. It sums each overlapping instance into per-day arrays and writes them. A
     * range already covered in the same zone does nothing, and a reversed range throws.
     */
    private void ensureBusyBitsExpanded(SQLiteDatabase db, int startDay, int endDay, String selected) {
      if (startDay > endDay) {
        throw new IllegalArgumentException("firstDay must not be greater than lastDay");
      }

      String timeZoneId = TimeZone.getDefault().getID();
      CalendarState state = this.calendarStateStore.loadState(db);
      String previousTimeZoneId = state.timeZoneId;
      int previousStartDay = state.firstDay;
      int previousEndDay = state.lastDay;
      boolean timeZoneChanged = (previousTimeZoneId == null)
        || (!previousTimeZoneId.equals(timeZoneId));

      // With a stored range, the request is clipped to the part that is not yet covered. For
      // example, stored days 100 to 130 and a request for 120 to 140 become 130 to 140; a request
      // for 90 to 110 becomes 90 to 100.
      if (startDay < previousStartDay || endDay > previousEndDay ||
        timeZoneChanged) {
        if (previousEndDay != 0) {
          if (startDay > previousEndDay) {
            startDay = previousEndDay;
          } else if (endDay < previousStartDay) {
            endDay = previousStartDay;
          } else if ((startDay < previousStartDay) && (endDay <= previousEndDay))
          {
            endDay = previousStartDay;
          } else if ((endDay > previousEndDay) && (startDay >= previousStartDay))
          {
            startDay = previousEndDay;
          }
        }
        // Days are counted inclusively: 130 to 140 gives 11 entries in each array.
        int daysInfo = endDay - startDay + 1;
        int[] days = new int[daysInfo];
        int[] daysAllDay = new int[daysInfo];

        Time time = new Time();
        // setJulianDay returns local midnight of the day, so end is midnight after endDay and the
        // expansion covers whole days.
        long begin = time.setJulianDay(startDay);
        long end = time.setJulianDay(endDay + 1);

        // This nests inside the transaction opened by expandBusyBitsTransaction, so both caches
        // commit or roll back together.
        expandInstancesTransaction(db, begin, end, true, selected);

        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("cal_instances INNER JOIN eas_calendar ON (cal_instances.event_id=eas_calendar._id) ");
        sqlBuilder.appendWhere("utc_begin <= ");
        sqlBuilder.appendWhere(String.valueOf(end));
        sqlBuilder.appendWhere(" AND ");
        sqlBuilder.appendWhere("utc_end >= ");
        sqlBuilder.appendWhere(String.valueOf(begin));

        if (!TextUtils.isEmpty(selected)) {
          sqlBuilder.appendWhere(" AND ");
          sqlBuilder.appendWhere(selected);
        }
        int totalCount = 0;
        Cursor cursor = sqlBuilder.query(db, dayProjection, null, null, null, null, null);
        try
        {
          totalCount = cursor.getCount();
          while (cursor.moveToNext())
          {
            int startDay2 = cursor.getInt(0);
            int endDay2 = cursor.getInt(1);
            int startMinute = cursor.getInt(2);
            int endMinute = cursor.getInt(3);
            boolean allDay = cursor.getInt(4) != 0;

            // startDay is passed as the base, so each instance's days are mapped to offsets in the
            // arrays from that first day.
            InstanceWriter.accumulateBusyBits(startDay, startDay2, endDay2, startMinute, endMinute, allDay, days, daysAllDay);
          }
        }
        finally
        {
          if (cursor != null) {
            cursor.close();
          }
        }

        // When no instance overlaps, the busy-bit rows in the range are deleted and the state is
        // left unchanged.
        if (totalCount == 0) {
          String onWhere = String.format("DELETE FROM %s where day >= '%d' and day <= '%d'", new Object[] { "cal_busy_bits", Integer.valueOf(startDay), Integer.valueOf(endDay) });

          db.execSQL(onWhere);
        } else {
          CalendarState calendarState = this.calendarStateStore.loadState(db);

          int firstDay = calendarState.firstDay;
          int lastDay = calendarState.lastDay;

          // A stored lastDay of 0 means no day range is recorded, so all old busy-bit rows are
          // deleted before writing.
          if (lastDay == 0) {
            db.execSQL("DELETE FROM cal_busy_bits;");
          }

          InstanceWriter.writeBusyBits(db, startDay, endDay, days, daysAllDay);

          // Passes 0 for both day fields, as ensureInstancesExpanded does after a full rebuild.
          // The next call then finds previousEndDay 0, skips the clipping and recomputes the whole
          // requested range.
          this.calendarStateStore.saveState(db, calendarState.timeZoneId, calendarState.startMillis, calendarState.endMillis, 0, 0);
        }
      }
    }
}
