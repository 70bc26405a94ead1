/*
 * Runs the screen that creates, duplicates and edits calendar events, including single occurrences
 * of recurring series, through the calendar content provider. onCreate reads the intent's data
 * URI, "modify_time" mode and begin/end times, and copies the loaded row into eventValues as a
 * baseline. onResume fills the widgets from that baseline. Date pickers edit the shared startTime,
 * endTime and untilTime objects, and buildRecurrenceRule turns the repeat spinner into
 * recurrenceRule. saveEvent runs from Done or Back: it builds ContentValues, validates times and
 * recurrence, and then inserts an event, updates one, or writes an exception row, sending
 * invitations through EventComposer.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.provider.EasCalendarExceptions;
import com.rentebex.motorola.mail.provider.EasCalendarFolders;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.engine.AccountNotFoundException;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.providers.query.AlarmScheduler;
import com.rentebex.motorola.mail.providers.query.AlertStore;
import com.rentebex.motorola.mail.providers.helper.DurationHelper;
import com.rentebex.motorola.mail.providers.helper.RecurrenceException;
import com.rentebex.motorola.mail.providers.helper.RecurrenceExpander;
import com.rentebex.motorola.mail.providers.helper.RecurrenceRule;
import com.rentebex.motorola.mail.providers.helper.RecurrenceRule2;
import com.rentebex.motorola.mail.providers.helper.TimeZoneCodec;
import com.rentebex.motorola.mail.providers.helper.TimeZoneFormatter;
import com.rentebex.motorola.mail.providers.helper.TimeZoneInfo;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.calendar.recurrence.CalendarUtils;
import com.rentebex.motorola.mail.ui.calendar.recurrence.OccurrenceCounter;
import com.rentebex.motorola.mail.ui.common.CategoryPickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class EditEvent extends ViewObserveFromServer implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Captured once when the class is loaded, so a later change of the device default zone is not
     * reflected in this value.
     */
    static final String localTimeZoneId = TimeZone.getDefault().getID();
    /**
     * Most reads from this projection use getColumnIndex, but onCreate reads the recurrence rule
     * with getString(8). Any reordering must keep "rrule" at index 8.
     */
    private static final String[] EVENT_PROJECTION = new String[] {
            "_id", // 0
            "title", // 1
            "description", // 2
            "eventLocation", // 3
            "allday", // 4
            "start_time_millis", // 5
            "duration", // 6
            "timezone_java", // 7
            "rrule", // 8
            "item_id", // 9
            "reminder", // 10
            "folder_id", // 11
            "attendees_count", // 12
            "dt_stamp", // 13
            "folder_rowid", // 14
            "end_time_millis", // 15
            "sync_dirty", // 16
            "exrule", // 17
            "original_event_id", // 18
            "exception_id", // 19
            "dtstart", // 20
            "dtend", // 21
            "timezone", // 22
            "busy_status", // 23
            "sensitivity", // 24
            "categories_index", // 25
    };

    /**
     * countExceptions reads this projection by position: 0 is the exception row id (aliased to
     * exception_id), 1 the start, 2 the end and 4 the deleted flag. Reordering the columns breaks
     * those reads.
     */
    private static final String[] EXCEPTION_PROJECTION = new String[] {
            "eas_exception._id exception_id",
            "start_time",
            "end_time",
            "exception_start_time",
            "is_deleted",
    };
    /**
     * buildExceptionDates reads this projection by position: 0 id, 1 original start, 6 start, 7
     * end, 8 all-day flag, 9 deleted flag.
     */
    private static final String[] EXCEPTION_DETAIL_PROJECTION = new String[] {
            "eas_exception._id exception_id",
            "exception_start_time",
            "subject",
            "body",
            "reminder",
            "location",
            "start_time",
            "end_time",
            "all_day_event",
            "is_deleted",
    };

    TextView descriptionView;
    /**
     * Set at the end of a successful saveEvent to the URI that was inserted or edited. For a new
     * exception row it is the exception URI.
     */
    private Uri resultUri;
    /**
     * Recurrence rule text of the series. It is loaded from the row, or from the parent row for an
     * exception copy, and applyRecurrence replaces it on save. Null or empty means the event does
     * not repeat.
     */
    String rruleString;
    /**
     * Baseline snapshot of the loaded event. It also holds the opened occurrence's
     * beginTime/endTime and the INIT_BEGIN/INIT_END form times after normalization. onKeyDown,
     * isRecurrenceChanged and buildExceptionValues compare the form against it to tell what the
     * user changed.
     */
    ContentValues eventValues;
    /**
     * Read by showSaveProgress: while false for a new event, a cancellable progress dialog is
     * shown instead of the creating toast.
     */
    boolean calendarsQueried;
    boolean progressShowing;
    ProgressDialog progressDialog;
    /**
     * Cancelling this dialog or clicking any of its buttons closes the activity (see onCancel and
     * onClick).
     */
    AlertDialog alertDialog;
    // Event reminders
    private ArrayList reminderMinuteValues;
    private ArrayList reminderLabels;
    /**
     * The form's start and end, edited in place by the date and time picker listeners. Normalized
     * with seconds zeroed in applyEventTimes.
     */
    Time startTime;
    Time endTime;
    /**
     * End date of the recurrence, kept in UTC. onCreate defaults it; setupRepeatSpinner and
     * setupUntilButton adjust it.
     */
    Time untilTime;
    String titleText;
    private String locationText;
    String descriptionText;
    private int sensitivityMode;
    /**
     * Parsed from the "preferences_default_reminder" string preference, which defaults to "10". A
     * non-numeric value makes Integer.parseInt throw.
     */
    private int defaultReminder;

    private String duration;
    String categories;
    private CalendarQueryHandler queryHandler;
    private int firstDayOfWeek;
    private TimeZone eventTimeZone;
    Button untilButton;
    CheckBox untilCheckBox;
    /**
     * Reminder minutes of the loaded row, or -1 when its reminder column is null, meaning no
     * reminder.
     */
    private int reminderMinutes;
    /**
     * Reminder of the parent series for an exception copy. A value of -1 disables the reminder
     * spinner in mode 1 (see updateReminderVisibility).
     */
    private long originalReminder;
    EventComposer invitationHelper;
    private MailQueryHandler mailQueryHandler;
    /**
     * Starts as the preferred default folder. It is then overwritten by saved state or the loaded
     * row, and in buildEventValues by the spinner (new events) or by the baseline "folder_rowid".
     */
    long folderId;
    Uri eventUri;
    private Cursor eventCursor;
    Cursor calendarCursor;
    Button startDateButton;
    Button endDateButton;
    Button startTimeButton;
    Button endTimeButton;
    Button categoryButton;
    private Button saveButton;
    private Button discardButton;
    private CheckBox allDayCheckBox;
    Spinner calendarSpinner;
    Spinner repeatSpinner;
    private Spinner showTimeSpinner;
    private Spinner sensitivitySpinner;
    EditText titleEdit;
    private TextView locationView;

    public boolean isMakeEvent = false;
    // Id of the mail an event is made from
    private long makeEventMailId = -1;

    /**
     * The reminders section and its separator are shown only while reminderViews holds an item.
     */
    private LinearLayout remindersContainer;
    private View remindersSeparator;
    /**
     * Holds at most one inflated reminder row, because addReminderItem refuses to add when the
     * list is non-empty.
     */
    private ArrayList reminderViews = new ArrayList(0);
    // EXCEPTION specific variables
    private long parentEventId = 0;
    private LinearLayout repeatsContainer;
    private LinearLayout categoryLayout;
    /**
     * Parsed from rruleString in onResume and rebuilt by buildRecurrenceRule. Its frequency code
     * drives the spinner selection and hasCustomRepeat.
     */
    RecurrenceRule recurrenceRule = new RecurrenceRule();
    /**
     * Maps repeat spinner position to a choice code: 0 none, 1 daily, 2 weekly on the start's
     * weekday, 5 monthly on day, 6 yearly, 7 custom. buildRecurrenceRule looks the code up by the
     * selected position.
     */
    private ArrayList repeatValues = new ArrayList(0);
    /**
     * Series start and end in millis, parsed from dtstart/dtend. For an exception copy they come
     * from the parent row.
     */
    private long seriesStart = 0;
    private long seriesEnd = 0;
    /**
     * Mode from the intent's "modify_time" extra. 4 duplicates an existing event as a new one, 1
     * edits a single occurrence, and 2 edits the loaded event with series handling in saveEvent.
     * Other values fall through to the plain create/edit paths.
     */
    private int editMode = 0;
    private String[] CALENDAR_PROJECTION = new String[] {
            "_id", // 0
            "display_name", // 1
            "folder_type", // 2
            "unread_count", // 3
            "auto_sync", // 4
    };
    long eventId = 0;
    /**
     * Id of the exception row linked to the loaded event. It is zero when there is none, and
     * countExceptions skips it.
     */
    private long exceptionId = 0;
    /**
     * At most one expansion task runs: startExpansion cancels the previous one before starting
     * another.
     */
    private ExpansionTask loadTask = null;
    /**
     * Passed to showModifyChoice by saveEvent in mode 2: modifyOnceHandler when no rule remains,
     * modifyAllHandler when the rule or timing of a repeating series changed.
     */
    private Handler modifyOnceHandler = new ModifyOnceHandler(this);
    private Handler modifyAllHandler = new ModifyAllHandler(this);
    /**
     * Comma-terminated list of exception_start_time values, such as "A,B,", or "" when there are
     * none. Because each entry ends in a comma, saveEvent can append another entry and a comma.
     */
    private String exceptionDates = null;
    /**
     * wasAllDay is the series flag (the parent's for an exception copy) and is returned by
     * isAllDay(). isAllDayOriginal is the loaded row's own flag.
     */
    private boolean wasAllDay = false;
    private boolean isAllDayOriginal = false;
    private long eventStartMillis = 0;
    private long eventEndMillis = 0;
    private String exceptionStartTime = null;
    /**
     * Busy-status value used when the row gives none and the spinner is hidden or unselected. New
     * events start with 2.
     */
    private int showTimeMode = 2;
    View.OnFocusChangeListener focusChangeListener = new FocusChangeListener(this);

    @Override
    public void onCancel(DialogInterface dialog) {
        if (dialog == progressDialog) {
            progressShowing = false;
        } else if (dialog == alertDialog) {
            this.finish();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == alertDialog) {
            this.finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            long start = bundle.getLong("start_time");
            long end = bundle.getLong("end_time");
            this.editMode = bundle.getInt("modify_time");
            this.folderId = bundle.getLong("forder_id");
            startTime.set(start);
            endTime.set(end);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // normalize(false) returns the instant in millis, which is what onCreate and
        // onRestoreInstanceState read back.
        bundle.putLong("start_time", startTime.normalize(false));
        bundle.putLong("end_time", endTime.normalize(false));
        bundle.putInt("modify_time", this.editMode);
        bundle.putLong("forder_id", this.folderId);
    }

    @Override
    public void onClick(View view) {
        if (view == saveButton) { // This is "Done".
            if (saveEvent()) {
                this.finish();
            }
        } else if (view == discardButton) {
            this.finish();
        } else if (view == categoryButton) {
            // The picker receives the current categories string. CategoryPickerListener applies
            // the user's choice back to this activity.
            CategoryPickerDialog categories1 = new CategoryPickerDialog(this, 0, 0L, categories, true);
            categories1.setListener(new CategoryPickerListener(this));
            categories1.show();
        } else {
            LinearLayout reminder = (LinearLayout) view.getParent();
            LinearLayout childview = (LinearLayout) reminder.getParent();
            childview.removeView(reminder);
            if (((Integer) view.getTag()).intValue() == 1) {
                this.reminderViews.remove(reminder);
            }
            this.updateReminderVisibility();
        }

    }

    // Shifts the stored exception start times by the change of the series start
    // and returns the resulting list of exception dates.
    private String buildExceptionDates(ContentResolver resolver, long eventId, TimeZone timeZone, ContentValues values) {
        // exceptionDates collects the shifted starts in UTC iCal form for the occurrence counter.
        // statDateOfDays collects the returned form, which for all-day series is the wall clock in
        // timeZone written with a trailing Z.
        StringBuffer statDateOfDays = new StringBuffer();
        StringBuffer exceptionDates = new StringBuffer();
        long origStart = this.parseToMillis(this.eventValues.getAsString("dtstart"));
        Boolean allDay = isAllDay();
        String durationStr = "";
        long scaleStartCSTimeMillis1;
        boolean updating;
        long scaleStartCSTimeMillis;
        if (values.containsKey("allday")) {
            allDay = values.getAsInteger("allday").intValue() == 1;
            scaleStartCSTimeMillis = this.parseToMillis(values.getAsString("dtstart"));
            durationStr = values.getAsString("duration");
            scaleStartCSTimeMillis1 = scaleStartCSTimeMillis - origStart;
            updating = true;
        } else {
            scaleStartCSTimeMillis1 = 0L;
            updating = false;
            scaleStartCSTimeMillis = 0L;
        }

        long durationTimeMillis = 0L;
        // An unparsable duration is logged and treated as zero, so the overlap window later
        // becomes a single instant.
        if (!TextUtils.isEmpty(durationStr)) {
            DurationHelper durationHelper = new DurationHelper();
            try {
                durationHelper.parse(durationStr);
                durationTimeMillis = durationHelper.toMillis();
            } catch (RecurrenceException e) {
                e.printStackTrace();
                durationTimeMillis = 0L;
            }
        }

        OccurrenceCounter occurrenceCounter = null;
        // The counter exists only when timing is being rewritten. Without it the loops only shift
        // starts, and nothing is deleted or written.
        if (updating) {
            occurrenceCounter = new OccurrenceCounter(scaleStartCSTimeMillis, timeZone, this.rruleString, (String) null, durationStr);
        }

        Cursor cursor = null;
        String sTmpDate;

        try {
            String where = "event_id = " + eventId;
            cursor = resolver.query(EasCalendarExceptions.exceptions, EXCEPTION_DETAIL_PROJECTION, where, (String[]) null, (String) null);
            if (cursor != null && cursor.moveToFirst()) {
                // First pass: gather every shifted start and register each non-deleted exception
                // with explicit start and end as an occurrence in the counter.
                do {
                    String curTime = cursor.getString(1);

                    Time exceptionOrigStartTime = new Time();
                    exceptionOrigStartTime.parse(curTime);
                    long beginMillis = exceptionOrigStartTime.toMillis(true) + scaleStartCSTimeMillis1;
                    exceptionOrigStartTime.set(beginMillis);
                    String exceptionStartTimeUtcStr = exceptionOrigStartTime.format2445();
                    String exceptionDateStr;

                    if (allDay) {
                        Calendar cal = Calendar.getInstance(timeZone);
                        cal.setTimeInMillis(beginMillis);
                        exceptionDateStr = String.format(Locale.US, "%04d%02d%02dT%02d%02d%02dZ", Integer.valueOf(cal.get(Calendar.YEAR)), Integer.valueOf(cal.get(Calendar.MONTH) + 1), Integer.valueOf(cal.get(Calendar.DATE)), Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(cal.get(Calendar.MINUTE)), Integer.valueOf(cal.get(Calendar.SECOND)));
                    } else {
                        exceptionDateStr = exceptionStartTimeUtcStr;
                    }

                    exceptionDates.append(exceptionStartTimeUtcStr);
                    exceptionDates.append(",");

                    statDateOfDays.append(exceptionDateStr);
                    statDateOfDays.append(",");

                    if (occurrenceCounter != null) {
                        int isDeleted = cursor.getInt(9);
                        String startTimeStr = cursor.getString(6);
                        String endTimeStr = cursor.getString(7);
                        long exceptionRowId = cursor.getLong(0);
                        if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr) && isDeleted == 0) {
                            Time exFromTime = new Time();
                            exFromTime.parse(startTimeStr);
                            Time exToTime = new Time();
                            exToTime.parse(endTimeStr);
                            occurrenceCounter.addOccurrence(exceptionRowId, exFromTime.toMillis(true), exToTime.toMillis(true));
                        }
                    }
                } while (cursor.moveToNext());
            }

            if (occurrenceCounter != null) {
                occurrenceCounter.setExceptionDates(exceptionDates.toString());
            }

            // Second pass over the same cursor. Each surviving exception is checked for overlap
            // against the shifted series, and its row is rewritten with the shifted start.
            TimeZone tze = TimeZone.getDefault();
            sTmpDate = statDateOfDays.toString();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues excepValues = new ContentValues();
                    String stEx = cursor.getString(1);
                    Time timeExist = new Time();
                    timeExist.parse(stEx);
                    long exceptionRowId = cursor.getLong(0);

                    long curTimeexTime = timeExist.toMillis(true) + scaleStartCSTimeMillis1;
                    timeExist.set(curTimeexTime);
                    String stItem = timeExist.format2445();
                    String stTmp;

                    if (allDay) {
                        Calendar cal = Calendar.getInstance(timeZone);
                        cal.setTimeInMillis(curTimeexTime);
                        stTmp = String.format(Locale.US, "%04d%02d%02dT%02d%02d%02dZ", Integer.valueOf(cal.get(Calendar.YEAR)), Integer.valueOf(cal.get(Calendar.MONTH) + 1), Integer.valueOf(cal.get(Calendar.DATE)), Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(cal.get(Calendar.MINUTE)), Integer.valueOf(cal.get(Calendar.SECOND)));
                    } else {
                        stTmp = stItem;
                    }

                    int isDeleted1 = cursor.getInt(9);
                    // When the counter reports a nonzero overlap, the exception row is deleted,
                    // and its entry plus the trailing comma is removed from the returned list. The
                    // continue skips the start-time update for that row.
                    if (occurrenceCounter != null) {
                        String startTimeStr = cursor.getString(6);
                        String endTimeStr = cursor.getString(7);
                        if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr) && isDeleted1 == 0) {
                            occurrenceCounter.setExceptionAllDay(exceptionRowId, false);
                            timeExist.parse(startTimeStr);
                            long origStartST = timeExist.toMillis(true);
                            timeExist.parse(endTimeStr);
                            long eventEnd = timeExist.toMillis(true);
                            boolean allDay1 = cursor.getInt(8) == 1;
                            long stopTime = curTimeexTime + durationTimeMillis;

                            int occNum;
                            try {
                                occNum = occurrenceCounter.countOccurrences(curTimeexTime, stopTime, origStartST, eventEnd, tze, allDay1, "");
                            } catch (RecurrenceException e1) {
                                e1.printStackTrace();
                                occNum = 0;
                            }
                            occurrenceCounter.setExceptionAllDay(exceptionRowId, true);
                            if (occNum != 0) {
                                Uri objExceptUri = ContentUris.withAppendedId(EasCalendarExceptions.exceptions, exceptionRowId);
                                // The comma is included in the match so that only the whole entry
                                // is removed and not a prefix of another one.
                                sTmpDate = sTmpDate.replace(stTmp + ",", "");
                                resolver.delete(objExceptUri, (String) null, (String[]) null);
                                continue;
                            }
                        }
                    }

                    excepValues.clear();
                    excepValues.put("exception_start_time", stItem);

                    // Rows are updated only when timing changed. Otherwise the shift is zero and
                    // the stored start already equals stItem.
                    if (updating) {
                        Uri exUri = ContentUris.withAppendedId(EasCalendarExceptions.exceptions, exceptionRowId);
                        resolver.update(exUri, excepValues, (String) null, (String[]) null);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sTmpDate;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.edit_event);
        // Used by buildRecurrenceRule to set the rule's week start.
        this.firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

        startTime = new Time();
        endTime = new Time();
        Intent intent = this.getIntent();
        this.eventUri = intent.getData();
        this.isMakeEvent = intent.getBooleanExtra("is_make_event", false);
        this.editMode = intent.getIntExtra("modify_time", 0);
        boolean allDay = false;
        // Starting folder, replaced below by saved state or by the loaded row.
        this.folderId = CalendarPreferenceActivity.getDefaultFolderId(this);

        long begin = intent.getLongExtra("beginTime", 0L);
        long end = intent.getLongExtra("endTime", 0L);
        // A saved bundle wins over the intent, so a recreated screen keeps the times the user had
        // picked.
        if (bundle != null) {
            begin = bundle.getLong("start_time");
            end = bundle.getLong("end_time");
            this.editMode = bundle.getInt("modify_time");
            this.folderId = bundle.getLong("forder_id");
        }

        this.eventValues = new ContentValues();
        this.invitationHelper = new EventComposer(this);
        this.invitationHelper.init();

        // Duplicate mode reads the source row once and copies its fields. It then closes the
        // cursor and nulls eventUri, so everything after this, including saving, treats the form
        // as a brand-new event; eventCursor stays null.
        if (this.editMode == 4) {
            Cursor cursor = this.getContentResolver().query(this.eventUri, EVENT_PROJECTION, (String) null, (String[]) null, (String) null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int allDayIndex = cursor.getColumnIndex("allday");
                        int reminderIndex = cursor.getColumnIndex("reminder");
                        int titleIndex = cursor.getColumnIndex("title");
                        int locationIndex = cursor.getColumnIndex("eventLocation");
                        int descrIndex = cursor.getColumnIndex("description");
                        int startIndex = cursor.getColumnIndex("dtstart");
                        int endIndex = cursor.getColumnIndex("dtend");
                        int folderIndex = cursor.getColumnIndex("folder_rowid");
                        int busyStatus = cursor.getColumnIndex("busy_status");
                        int sensitivityIndex = cursor.getColumnIndex("sensitivity");
                        int categoriesIndex = cursor.getColumnIndex("categories_index");
                        int duplicate = cursor.getInt(allDayIndex);
                        allDay = duplicate != 0;
                        // A null reminder column is kept as -1 so the reminder setup below can
                        // tell it apart from a zero-minute reminder.
                        if (cursor.isNull(reminderIndex)) {
                            this.reminderMinutes = -1;
                        } else {
                            this.reminderMinutes = cursor.getInt(reminderIndex);
                        }

                        this.titleText = cursor.getString(titleIndex);
                        this.locationText = cursor.getString(locationIndex);
                        this.descriptionText = cursor.getString(descrIndex);
                        this.folderId = (long) cursor.getInt(folderIndex);
                        this.showTimeMode = cursor.getInt(busyStatus);
                        this.sensitivityMode = cursor.getInt(sensitivityIndex);
                        String stEvetStart = cursor.getString(startIndex);
                        String stEvetEnd = cursor.getString(endIndex);
                        this.categories = cursor.getString(categoriesIndex);
                        this.seriesStart = this.parseToMillis(stEvetStart);
                        this.seriesEnd = this.parseToMillis(stEvetEnd);
                        this.setTitle(R.string.event_duplicate);

                        this.queryHandler = new CalendarQueryHandler(this, this.getContentResolver());
                        // Unlike editing, a duplicate can go into any folder, so the folder list
                        // is loaded asynchronously for the calendar spinner.
                        this.queryHandler.startQuery(0, (Object) null, EasCalendarFolders.folders, this.CALENDAR_PROJECTION, (String) null, (String[]) null, "folder_type ASC, display_name COLLATE LOCALIZED ASC");
                        // Must run before the finally block nulls eventUri, which it reads.
                        this.invitationHelper.setEventUid(this.eventUri.getLastPathSegment());
                        this.hideRepeatsContainer();
                    } else {
                        allDay = false;
                    }
                } finally {
                    cursor.close();
                    this.eventUri = null;
                }
            } else {
                allDay = false;
            }
        } else if (this.eventUri != null && this.editMode != 4) {
            // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
            this.eventCursor = this.managedQuery(this.eventUri, EVENT_PROJECTION, (String) null, (String[]) null, (String) null);
        }

        this.titleEdit = (EditText) this.findViewById(R.id.title);
        this.locationView = (TextView) this.findViewById(R.id.location);
        this.descriptionView = (TextView) this.findViewById(R.id.description);
        this.startDateButton = (Button) this.findViewById(R.id.start_date);
        this.endDateButton = (Button) this.findViewById(R.id.end_date);
        this.startTimeButton = (Button) this.findViewById(R.id.start_time);
        this.endTimeButton = (Button) this.findViewById(R.id.end_time);
        this.categoryButton = (Button) this.findViewById(R.id.edit_category);
        this.allDayCheckBox = (CheckBox) this.findViewById(R.id.is_all_day);
        this.calendarSpinner = (Spinner) this.findViewById(R.id.calendars);
        this.repeatSpinner = (Spinner) this.findViewById(R.id.repeats);
        this.untilButton = (Button) this.findViewById(R.id.until_button);
        this.untilCheckBox = (CheckBox) this.findViewById(R.id.until);
        this.repeatsContainer = (LinearLayout) this.findViewById(R.id.repeats_container);
        this.categoryLayout = (LinearLayout) this.findViewById(R.id.layout_category);
        this.remindersSeparator = this.findViewById(R.id.reminders_separator);
        this.remindersContainer = (LinearLayout) this.findViewById(R.id.reminders_container);
        this.sensitivitySpinner = (Spinner) this.findViewById(R.id.private_sensitivity);
        this.showTimeSpinner = (Spinner) this.findViewById(R.id.showtime_spinner);
        // Editing an existing event: read every field from the managed cursor into fields and the
        // eventValues baseline.
        if (this.eventCursor != null) {
            this.eventCursor.moveToFirst();
            int copiedValues = this.eventCursor.getColumnIndex("_id");
            int curActiveAccount = this.eventCursor.getColumnIndex("allday");
            int duplicate1 = this.eventCursor.getColumnIndex("timezone");
            int is24HourMode = this.eventCursor.getColumnIndex("reminder");
            int folderIdSrc = this.eventCursor.getColumnIndex("folder_rowid");
            int title = this.eventCursor.getColumnIndex("title");
            int loc = this.eventCursor.getColumnIndex("eventLocation");
            int desc = this.eventCursor.getColumnIndex("description");
            int startIndex = this.eventCursor.getColumnIndex("start_time_millis");
            int endIndex = this.eventCursor.getColumnIndex("end_time_millis");
            int col = this.eventCursor.getColumnIndex("sync_dirty");
            int exRule = this.eventCursor.getColumnIndex("exrule");
            int dur = this.eventCursor.getColumnIndex("duration");
            int originalId = this.eventCursor.getColumnIndex("original_event_id");
            int exceptionId = this.eventCursor.getColumnIndex("exception_id");
            int dtstart = this.eventCursor.getColumnIndex("dtstart");
            int dtend = this.eventCursor.getColumnIndex("dtend");
            int busyStatus = this.eventCursor.getColumnIndex("busy_status");
            int sensitivity = this.eventCursor.getColumnIndex("sensitivity");
            int categoriesIndex = this.eventCursor.getColumnIndex("categories_index");
            int int_col = this.eventCursor.getInt(curActiveAccount);
            if (int_col != 0) {
                allDay = true;
            } else {
                allDay = false;
            }

            this.eventId = this.eventCursor.getLong(copiedValues);
            String eve_timezone = this.eventCursor.getString(duplicate1);
            if (this.eventCursor.isNull(is24HourMode)) {
                this.reminderMinutes = -1;
            } else {
                this.reminderMinutes = this.eventCursor.getInt(is24HourMode);
            }

            this.eventStartMillis = this.eventCursor.getLong(startIndex);
            this.eventEndMillis = this.eventCursor.getLong(endIndex);
            long folderId = this.eventCursor.getLong(folderIdSrc);
            this.titleText = this.eventCursor.getString(title);
            this.locationText = this.eventCursor.getString(loc);
            this.descriptionText = this.eventCursor.getString(desc);
            String exDate = this.eventCursor.getString(exRule);
            String originalDuration = this.eventCursor.getString(dur);
            String dtstartText = this.eventCursor.getString(dtstart);
            String dtendText = this.eventCursor.getString(dtend);
            this.showTimeMode = this.eventCursor.getInt(busyStatus);
            this.sensitivityMode = this.eventCursor.getInt(sensitivity);
            this.categories = this.eventCursor.getString(categoriesIndex);
            this.parentEventId = this.eventCursor.getLong(originalId);
            this.exceptionId = this.eventCursor.getLong(exceptionId);
            // Read by position, which relies on "rrule" being index 8 of EVENT_PROJECTION.
            this.rruleString = this.eventCursor.getString(8); // rrule
            this.seriesStart = this.parseToMillis(dtstartText);
            this.seriesEnd = this.parseToMillis(dtendText);
            this.duration = originalDuration;
            if (this.exceptionId != 0L) {
                this.exceptionStartTime = this.getExceptionStartTime(this.exceptionId);
            }

            this.wasAllDay = allDay;
            this.isAllDayOriginal = allDay;
            // Mode 2 opens on the stored row's times rather than the occurrence begin/end passed
            // in the intent.
            if (this.editMode == 2) {
                begin = this.eventStartMillis;
                end = this.eventEndMillis;
            }

            ContentResolver cr = this.getContentResolver();
            // For an occurrence copy, the rule, duration, series bounds, all-day flag and timezone
            // come from the parent row, because the copy does not hold them for the series.
            if (this.parentEventId != 0L) {
                Cursor origEvent = null;
                try {
                    origEvent = cr.query(EasCalendarsContract.calendarsUri,
                        new String[] { "rrule", "reminder", "start_time_millis", "duration", "exrule", "allday", "dtstart", "dtend", "end_time_millis", "timezone" }, "_id=" + this.parentEventId, (String[]) null, (String) null);
                    if (origEvent.moveToFirst()) {
                        this.rruleString = origEvent.getString(0);
                        this.originalReminder = origEvent.getLong(1);
                        this.seriesStart = this.parseToMillis(origEvent.getString(6));
                        this.seriesEnd = this.parseToMillis(origEvent.getString(7));
                        this.duration = origEvent.getString(3);
                        this.wasAllDay = origEvent.getLong(5) == 1L;
                        eve_timezone = origEvent.getString(9);
                    }
                } finally {
                    if (origEvent != null) {
                        origEvent.close();
                    }
                }
                this.exceptionDates = getExceptionDates(this.parentEventId, this.getContentResolver());
            } else {
                this.exceptionDates = getExceptionDates(this.eventId, this.getContentResolver());
            }

            // Non-repeating events hide the repeat controls, except in mode 1, which keeps them
            // visible. The options menu can still reveal them.
            if (TextUtils.isEmpty(this.rruleString) && this.editMode != 1) {
                this.repeatsContainer.setVisibility(View.GONE);
            }

            long sync_dirty = this.eventCursor.getLong(col);

            // The event's own zone, used later by setupUntilButton and applyCustomRule to place
            // the until date.
            this.eventTimeZone = new TimeZoneInfo(eve_timezone).toTimeZone();

            // beginTime/endTime are the occurrence as opened, while
            // start_time_millis/end_time_millis are the stored row values. saveEvent and
            // isRecurrenceChanged rely on both.
            this.eventValues.put("beginTime", Long.valueOf(begin));
            this.eventValues.put("endTime", Long.valueOf(end));
            this.eventValues.put("start_time_millis", Long.valueOf(this.eventStartMillis));
            this.eventValues.put("end_time_millis", Long.valueOf(this.eventEndMillis));

            this.eventValues.put("allday", Boolean.valueOf(allDay));
            this.eventValues.put("timezone", eve_timezone);
            this.eventValues.put("rrule", this.rruleString);
            this.eventValues.put("folder_rowid", Long.valueOf(folderId));
            this.eventValues.put("reminder", Integer.valueOf(this.reminderMinutes));
            this.eventValues.put("title", this.titleText);
            this.eventValues.put("eventLocation", this.locationText);
            this.eventValues.put("description", this.descriptionText);
            this.eventValues.put("exrule", exDate);
            this.eventValues.put("sync_dirty", Long.valueOf(sync_dirty));
            this.eventValues.put("duration", originalDuration);
            this.eventValues.put("dtstart", dtstartText);
            this.eventValues.put("dtend", dtendText);
            this.eventValues.put("busy_status", Integer.valueOf(this.showTimeMode));
            this.eventValues.put("sensitivity", Integer.valueOf(this.sensitivityMode));
            this.eventValues.put("categories_index", this.categories);
            this.setTitle(R.string.event_edit);
            // Attendees are reset when the folder id is -1 or when the folder's type is anything
            // other than 8. Otherwise the attendee list loaded by EventComposer is kept.
            if (folderId == -1L) {
                this.invitationHelper.resetAttendees();
            } else {
                Cursor fcur = null;
                try {
                    fcur = cr.query(ContentUris.withAppendedId(EasCalendarFolders.folders, folderId),
                                new String[] {"folder_type"},
                                null,
                                null,
                                null);
                    if (fcur != null) {
                        if (fcur.moveToFirst() && fcur.getInt(0) != 8) {
                            this.invitationHelper.resetAttendees();
                        }
                    }
                } finally {
                    if (fcur != null) {
                        fcur.close();
                    }
                }
            }
        } else if (this.editMode != 4) {
            allDay = intent.getBooleanExtra("allDay", false);
            this.eventValues.put("allday", Boolean.valueOf(allDay));
            this.queryHandler = new CalendarQueryHandler(this, this.getContentResolver());
            this.queryHandler.startQuery(0, (Object) null, EasCalendarFolders.folders, this.CALENDAR_PROJECTION, (String) null, (String[]) null, "folder_type ASC, display_name COLLATE LOCALIZED ASC");
            this.setTitle(R.string.event_create);
            this.hideRepeatsContainer();
        }

        this.applyEventTimes(begin, end, allDay);
        // The baseline is recorded after applyEventTimes normalizes the times, so onKeyDown
        // compares like with like.
        this.eventValues.put("INIT_BEGIN", Long.valueOf(this.startTime.toMillis(true)));
        this.eventValues.put("INIT_END", Long.valueOf(this.endTime.toMillis(true)));

        // Default until date: midnight UTC on the first day of the month two months after the
        // start. For a start in month M, the result is day 1 of month M+2, and normalize carries
        // December overflow into the next year.
        this.untilTime = new Time(this.startTime);
        this.untilTime.timezone = "UTC";

        this.untilTime.month += 2;
        this.untilTime.monthDay = 1;
        this.untilTime.hour = 0;
        this.untilTime.minute = 0;
        this.untilTime.second = 0;
        this.untilTime.normalize(true);

        // Listeners are attached before setChecked, so a change of the all-day state here notifies
        // AllDayListener. Setting a box to the state it already has fires nothing.
        this.allDayCheckBox.setOnCheckedChangeListener(new AllDayListener(this));
        this.calendarSpinner.setOnItemSelectedListener(new AllDayToggleListener(this));
        this.untilCheckBox.setOnCheckedChangeListener(new UntilCheckListener(this));
        this.repeatSpinner.setOnItemSelectedListener(new RepeatSelectListener(this));
        if (allDay) {
            this.allDayCheckBox.setChecked(true);
        } else {
            this.allDayCheckBox.setChecked(false);
        }

        this.saveButton = (Button) this.findViewById(R.id.save);
        this.saveButton.setOnClickListener(this);
        this.discardButton = (Button) this.findViewById(R.id.discard);
        this.discardButton.setOnClickListener(this);
        this.categoryButton.setOnClickListener(this);
        if (TextUtils.isEmpty(this.categories)) {
            this.categoryButton.setText(R.string.none);
        } else {
            this.categoryButton.setText(ErrorMessages.formatCategories(this, this.categories, false));
        }

        Resources res = this.getResources();
        // The minute values and labels come from parallel string arrays, and each value is parsed
        // to an Integer.
        String[] prefValues = res.getStringArray(R.array.reminder_minutes_values);
        int reminder = prefValues.length;
        ArrayList defaultReminder = new ArrayList(reminder);

        for (int i = 0; i < reminder; ++i) {
            String value = prefValues[i];
            defaultReminder.add(Integer.valueOf(Integer.parseInt(value)));
        }

        this.reminderMinuteValues = defaultReminder;
        prefValues = res.getStringArray(R.array.reminder_minutes_labels);
        this.reminderLabels = new ArrayList(Arrays.asList(prefValues));
        this.defaultReminder = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("preferences_default_reminder", "10"));
        // For a loaded or duplicated event, the stored minutes are added to the lists first when
        // missing, so the spinner can select them. New events start with the preferred default
        // instead.
        if (this.eventCursor != null || this.editMode == 4) {
            if (this.reminderMinutes != -1) {
                addReminderMinutes(this, this.reminderMinuteValues, this.reminderLabels, this.reminderMinutes);
            }

            addReminderItem(this, this.reminderViews, this.reminderMinuteValues, this.reminderLabels, this.reminderMinutes);
        } else {
            addReminderItem(this, this.reminderViews, this.reminderMinuteValues, this.reminderLabels, this.defaultReminder);
        }

        this.updateReminderVisibility();

        super.bindCursor(this.eventCursor);
        // Editing a single occurrence drops attendees and hides sensitivity. Other edits keep the
        // event's uid for EventComposer.
        if (this.eventUri != null) {
            if (this.editMode == 1) {
                this.invitationHelper.resetAttendees();
                this.hideSensitivityRow();
            } else {
                this.invitationHelper.setEventUid(this.eventUri.getLastPathSegment());
            }
        }
        // When the event is made from a mail, the message is queried asynchronously by id. The -1
        // default means no mail id was given, and then nothing is queried.
        if (this.isMakeEvent) {
            this.mailQueryHandler = new MailQueryHandler(this, this.getContentResolver());
            String[] columNames = new String[] {
                    "_id",
                    "folder_type",
                    "display_from",
                    "display_to",
                    "to_message",
                    "from_message",
                    "cc",
                    "bcc",
                    "subject",
                    "date_received",
                    "importance",
                    "flag_status",
                    "body",
            };
            makeEventMailId = intent.getLongExtra("make_event_mail_id", -1L);
            Uri uri;
            if (makeEventMailId != -1L) {
                uri = ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, makeEventMailId);
                mailQueryHandler.startQuery(0,
                            null,
                            uri,
                            columNames,
                            null,
                            null,
                            null);
            }
        }
    }

    private void hideSensitivityRow() {
        this.findViewById(R.id.sensitivity_spliter).setVisibility(View.GONE);
        this.findViewById(R.id.sensitivity_container).setVisibility(View.GONE);
        this.sensitivitySpinner.setVisibility(View.GONE);
    }

    /**
     * A zero begin or end leaves that Time unchanged. For all-day events the millis are read as
     * UTC wall-clock time and then relabelled with the local zone without shifting. For example,
     * 00:00 UTC on a day becomes 00:00 local on the same day.
     */
    private void applyEventTimes(long begin, long end, boolean allDay) {
        if (begin != 0L) {
            if (allDay) {
                String end1 = this.startTime.timezone;
                this.startTime.timezone = "UTC";
                this.startTime.set(begin);
                this.startTime.timezone = end1;
                this.startTime.normalize(true);
            } else {
                this.startTime.set(begin);
            }
        }

        if (end != 0L) {
            if (allDay) {
                String start1 = this.startTime.timezone;
                this.endTime.timezone = "UTC";
                this.endTime.set(end);
                this.endTime.timezone = start1;
                // A stored all-day event ends at the next midnight; the form shows its last day.
                if (this.eventCursor != null) {
                    this.endTime.monthDay--;
                }
                this.endTime.normalize(true);
            } else {
                this.endTime.set(end);
            }
        }

        this.startTime.second = 0;
        this.endTime.second = 0;
        this.startTime.normalize(true);
        this.endTime.normalize(true);
        // The expansion task gets copies, so later picker edits to startTime/endTime cannot change
        // what it works on.
        Time start = new Time(this.startTime);
        Time end2 = new Time(this.endTime);
        this.startExpansion(start, end2);
    }

    private void cancelLoadTask() {
        // A task that already finished is not cancelled, but the reference is always dropped.
        if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.loadTask.cancel(true);
        }

        this.loadTask = null;
    }

    private void startExpansion(Time start, Time end) {
        this.cancelLoadTask();
        this.loadTask = new ExpansionTask(this);
        Time[] timeSpans = new Time[] { start, end };
        this.loadTask.execute(timeSpans);
    }

    /**
     * Returns "" when the event has no exceptions. Otherwise each start is followed by a comma,
     * e.g. "A,B,".
     */
    public static String getExceptionDates(long eventId, ContentResolver cr) {
        StringBuffer s = new StringBuffer();

        Cursor c = null;

        try {
            String where = "event_id = " + eventId;
            c = cr.query(EasCalendarExceptions.exceptions,
                        new String[] { "exception_start_time" },
                        where,
                        (String[]) null,
                        (String) null);
            if (c != null && c.moveToFirst()) {
                do {
                    s.append(c.getString(0));
                    s.append(",");
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return s.toString();
    }

    /**
     * Parses an RFC 2445 date-time into a Time. toMillis(false) uses the parsed isDst field rather
     * than recomputing it.
     */
    private long parseToMillis(String dateTime) {
        Time time = new Time();
        time.parse(dateTime);
        return time.toMillis(false);
    }

    private boolean isZeroValue(int value) {
        return value == 0;
    }

    /**
     * Returns the exception_start_time of the current exception row, or null when that row has no
     * result.
     */
    private String getExceptionStartTime(long id) {
        String startTime = null;
        Cursor c = null;
        try {
            c = this.getContentResolver().query(ContentUris.withAppendedId(EasCalendarExceptions.exceptions, this.exceptionId), new String[] { "exception_start_time" }, (String) null, (String[]) null, (String) null);
            if (c.moveToFirst()) {
                startTime = c.getString(0);
            }

        } finally {
            if (c != null) {
                c.close();
            }

        }

        return startTime;
    }

    @Override
    public void onPause() {
        // The expansion task is stopped before the activity goes to the background, and the
        // invitation helper keeps its state for onResume.
        this.cancelLoadTask();
        if (this.invitationHelper != null) {
            this.invitationHelper.saveState();
        }
        super.onPause();
    }

    /**
     * Text already in the view, such as text restored after recreation, wins over the stored
     * value. A null stored value gives an empty field.
     */
    private void setTextOrDefault(TextView textView, String def, String newVal) {
        if (TextUtils.isEmpty(newVal)) {
            if (def == null) {
                textView.setText("");
            } else {
                textView.setText(def);
            }
        } else {
            textView.setText(newVal);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Spinner values are captured before the spinners are rebuilt below. -1 means hidden or no
        // selection yet, and then the stored mode is used.
        int showTimeSelectedValue = this.getShowTimeValue();
        int sensitivitySelectedValue = this.getSensitivityValue();
        if (this.editMode == 4) {
            String selectedValue = this.locationView.getText().toString();
            String savedCalendarSelectedValue = this.descriptionView.getText().toString();
            String savedRepeatsSelectedValue = this.titleEdit.getText().toString();
            // Stored descriptions use \r\n (buildEventValues converts \n), and this transformation
            // keeps the \r characters from showing in the fields.
            this.titleEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.locationView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.descriptionView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            if (showTimeSelectedValue == -1) {
                showTimeSelectedValue = this.showTimeMode;
            } else {
                showTimeSelectedValue = this.getShowTimeValue();
                this.showTimeMode = showTimeSelectedValue;
            }
            if (sensitivitySelectedValue == -1) {
                sensitivitySelectedValue = this.sensitivityMode;
            } else {
                sensitivitySelectedValue = this.getSensitivityValue();
                this.sensitivityMode = sensitivitySelectedValue;
            }
            this.setTextOrDefault(this.titleEdit, this.titleText, savedRepeatsSelectedValue);
            int duplicateSavedRecurrence = this.titleEdit.length();
            this.titleEdit.setSelection(duplicateSavedRecurrence);
            this.titleEdit.requestFocus();
            this.setTextOrDefault(this.locationView, this.locationText, selectedValue);
            this.setTextOrDefault(this.descriptionView, this.descriptionText, savedCalendarSelectedValue);
        } else if (this.eventCursor != null) {
            this.eventCursor.moveToFirst();

            // Only modes 0 and 2 may change the repeat choice. Other modes disable and hide it.
            if (this.editMode != 2 && this.editMode != 0) {
                this.repeatSpinner.setEnabled(false);
                this.hideRepeatsContainer();
            }

            // The stored rule is parsed so setupRepeatSpinner can pick the matching entry.
            if (!TextUtils.isEmpty(this.rruleString)) {
                this.recurrenceRule.parse(this.rruleString);
            }

            String selectedValue1 = this.locationView.getText().toString();
            String savedCalendarSelectedValue1 = this.descriptionView.getText().toString();
            String savedRepeatsSelectedValue1 = this.titleEdit.getText().toString();
            this.titleEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.locationView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.descriptionView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.setTextOrDefault(this.titleEdit, this.titleText, savedRepeatsSelectedValue1);
            int duplicateSavedRecurrence1 = this.titleEdit.length();
            this.titleEdit.setSelection(duplicateSavedRecurrence1);
            this.titleEdit.requestFocus();
            this.setTextOrDefault(this.locationView, this.locationText, selectedValue1);
            this.setTextOrDefault(this.descriptionView, this.descriptionText, savedCalendarSelectedValue1);
            if (showTimeSelectedValue == -1) {
                showTimeSelectedValue = this.showTimeMode;
            } else {
                showTimeSelectedValue = this.getShowTimeValue();
                this.showTimeMode = showTimeSelectedValue;
            }
            if (sensitivitySelectedValue == -1) {
                sensitivitySelectedValue = this.sensitivityMode;
            } else {
                sensitivitySelectedValue = this.getSensitivityValue();
                this.sensitivityMode = sensitivitySelectedValue;
            }
            // The folder of an existing event cannot be changed here, so its chooser is hidden.
            this.findViewById(R.id.calendar_group).setVisibility(View.GONE);
        } else if (Time.isEpoch(this.startTime) && Time.isEpoch(this.endTime)) {
            this.startTime.setToNow();
            this.startTime.second = 0;
            int selectedValue2 = this.startTime.minute;
            if (selectedValue2 > 0 && selectedValue2 <= 30) {
                this.startTime.minute = 30;
            } else {
                this.startTime.minute = 0;
                ++this.startTime.hour;
            }

            long savedCalendarSelectedValue2 = this.startTime.normalize(true);
            this.endTime.set(savedCalendarSelectedValue2 + 3600000L);
            showTimeSelectedValue = showTimeSelectedValue == -1 ? this.showTimeMode : showTimeSelectedValue;
        } else {
            // New event with times from the intent: add the preferred reminder. addReminderItem
            // returns null and adds nothing if a row already exists.
            if (this.defaultReminder != -1) {
                addReminderItem(this, this.reminderViews, this.reminderMinuteValues, this.reminderLabels, this.defaultReminder);
            }
            showTimeSelectedValue = showTimeSelectedValue == -1 ? this.showTimeMode : showTimeSelectedValue;
        }

        this.updateReminderVisibility();
        this.setupShowTimeSpinner(showTimeSelectedValue);
        this.setupSensitivitySpinner(sensitivitySelectedValue);

        // Dates are bound before the rule is built, because buildRecurrenceRule reads startTime.
        // On the first resume the repeat spinner has no adapter, its position is negative, and the
        // stored rruleString is used instead.
        this.bindDateTimeButtons();
        String selectedValue3 = this.buildRecurrenceRule();
        this.setupRepeatSpinner(TextUtils.isEmpty(selectedValue3) ? this.rruleString : selectedValue3);
        this.setupUntilButton();

        if (this.invitationHelper != null) {
            this.invitationHelper.resumeTask();
        }

    }

    private void populateTimeFields() {
        long millis = this.startTime.toMillis(false);
        long endMillis = this.endTime.toMillis(false);
        this.setDateText(this.startDateButton, millis);
        this.setDateText(this.endDateButton, endMillis);
        this.setTimeText(this.startTimeButton, millis);
        this.setTimeText(this.endTimeButton, endMillis);
    }

    private void hideRepeatsContainer() {
        View v = this.findViewById(R.id.repeats_container);
        v.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 1 shows the repeat controls and group 2 hides them. Mode 1 gets neither item.
        if (this.editMode != 1) {
            menu.add(1, 1, 0, R.string.edit_event_show_extra_options).setIcon(R.drawable.ic_menu_show_extra_option);
            menu.add(2, 2, 0, R.string.edit_event_hide_extra_options).setIcon(R.drawable.ic_menu_hide_extra_option);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the two groups is visible, matching the current state of the repeats
        // container.
        if (this.repeatsContainer.getVisibility() == View.VISIBLE) {
            menu.setGroupVisible(1, false);
            menu.setGroupVisible(2, true);
        } else {
            menu.setGroupVisible(1, true);
            menu.setGroupVisible(2, false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case 1:
                repeatsContainer.setVisibility(View.VISIBLE);
                break;

            case 2:
                repeatsContainer.setVisibility(View.GONE);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void bindDateTimeButtons() {

        this.populateTimeFields();
        this.startDateButton.setOnClickListener(new DatePickerListener(this, this.startTime));
        this.endDateButton.setOnClickListener(new DatePickerListener(this, this.endTime));
        this.startTimeButton.setOnClickListener(new TimePickerListener(this, this.startTime));
        this.endTimeButton.setOnClickListener(new TimePickerListener(this, this.endTime));
    }

    /**
     * Moves untilTime to midnight of its date as seen in the event zone. For example, 00:00 UTC
     * read in a UTC-5 zone is 19:00 of the previous day, so untilTime becomes the previous day at
     * 00:00. Without an event zone the date is left as is.
     */
    private void setupUntilButton() {

        long millis = this.untilTime.toMillis(true);
        if (this.eventTimeZone != null) {
            Calendar cal = Calendar.getInstance(this.eventTimeZone);
            cal.setTimeInMillis(this.untilTime.normalize(true));
            this.untilTime.year = cal.get(1);
            this.untilTime.month = cal.get(2);
            this.untilTime.monthDay = cal.get(5);
            this.untilTime.hour = 0;
            this.untilTime.minute = 0;
            this.untilTime.second = 0;
            millis = this.untilTime.normalize(true);
        }

        this.updateUntilText(millis);
        this.untilButton.setOnClickListener(new DatePickerButtonClickListener(this, this.untilTime));

    }

    private void updateUntilText(long millis) {
        this.untilButton.setText(DateUtils.formatDateRange(this, millis, millis, 106518));
    }

    /**
     * Builds the fixed repeat choices from the start date and appends a custom entry only when the
     * current rule is custom. It then selects an entry from the rule's frequency code: 4 daily, 5
     * weekly, 6 monthly, 7 yearly. With no rule the selection stays at "does not repeat".
     */
    private void setupRepeatSpinner(String duplicateAssignedRecurrence) {
        Time startTime = this.startTime;
        Resources r = this.getResources();
        boolean hasCustomRecurrence = this.hasCustomRepeat();
        ArrayList repeatLabels = new ArrayList(0);
        ArrayList repeatValues = new ArrayList(0);
        repeatLabels.add(r.getString(R.string.does_not_repeat));
        repeatValues.add(Integer.valueOf(0));
        repeatLabels.add(r.getString(R.string.daily));
        repeatValues.add(Integer.valueOf(1));
        repeatLabels.add(r.getString(R.string.every_weekday));
        repeatValues.add(Integer.valueOf(2));
        repeatLabels.add(r.getString(R.string.monthly_on_day));
        repeatValues.add(Integer.valueOf(5));
        long when = startTime.toMillis(false);
        int flags = DateFormat.is24HourFormat(this) ? 128 : 0;

        repeatLabels.add(String.format(r.getString(R.string.yearly), DateUtils.formatDateRange(this, when, when, flags)));
        repeatValues.add(Integer.valueOf(6));
        if (hasCustomRecurrence) {
            repeatLabels.add(r.getString(R.string.custom));
            repeatValues.add(Integer.valueOf(7));
        }

        this.repeatValues = repeatValues;
        int selectionIndex = repeatValues.indexOf(Integer.valueOf(0));
        if (duplicateAssignedRecurrence != null) {
            if (hasCustomRecurrence) {
                selectionIndex = repeatValues.indexOf(Integer.valueOf(7));
            } else {
                switch (this.recurrenceRule.frequency) {
                    case 4:
                        selectionIndex = repeatValues.indexOf(Integer.valueOf(1));
                        break;
                    case 5:
                        selectionIndex = repeatValues.indexOf(Integer.valueOf(2));
                        break;
                    case 6:
                        selectionIndex = this.recurrenceRule.isNthWeekday() ? repeatValues.indexOf(Integer.valueOf(4)) : repeatValues.indexOf(Integer.valueOf(5));
                        break;
                    case 7:
                        selectionIndex = repeatValues.indexOf(Integer.valueOf(6));
                        break;
                    default:
                        break;
                }
            }
        }

        // An UNTIL rule sets untilTime from the rule. A COUNT rule sets untilTime from the next
        // occurrence computed from the series start, when one is found. Either case checks the
        // until box; with neither, the box is cleared and the button disabled.
        if (!TextUtils.isEmpty(duplicateAssignedRecurrence)) {
            if (!TextUtils.isEmpty(this.recurrenceRule.untilString)) {
                this.untilTime.parse(this.recurrenceRule.untilString);
                untilCheckBox.setChecked(true);
                this.untilButton.setEnabled(true);
            } else if (this.recurrenceRule.count != 0) {
                RecurrenceRule2 rrule = new RecurrenceRule2(duplicateAssignedRecurrence, (String) null, (String) null, (String) null);
                RecurrenceExpander expander = new RecurrenceExpander();
                String timezone = this.eventValues.getAsString("timezone");
                TimeZone tz = (new TimeZoneInfo(timezone)).toTimeZone();
                Time stoptime = toTime(tz, this.seriesStart);
                try {
                    long nextTime = expander.nextTime(stoptime, rrule, tz);
                    if (nextTime != -1L) {
                        this.untilTime.set(nextTime);
                    }
                } catch (RecurrenceException ex) {
                    ex.printStackTrace();
                }

                this.untilCheckBox.setChecked(true);
                this.untilButton.setEnabled(true);
            } else {
                this.untilCheckBox.setChecked(false);
                this.untilButton.setEnabled(false);
            }
        } else {
            this.untilCheckBox.setChecked(false);
            this.untilButton.setEnabled(false);
        }

        ArrayAdapter adapter = new ArrayAdapter(this,
                                                android.R.layout.simple_spinner_item,
                                                repeatLabels);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repeatSpinner.setAdapter(adapter);
        repeatSpinner.setSelection(selectionIndex);
    }

    /**
     * Writes the until date into the rule as a UTC string at the event's start time of day and
     * resets count to 0, so a count-based rule becomes date-bounded or open-ended. For example,
     * until day D with a 09:30 start in a UTC+2 zone gives D at T073000Z.
     */
    private void applyCustomRule() {
        if (untilCheckBox.isChecked()) {
            boolean allDay = this.allDayCheckBox.isChecked();
            Time start = new Time(startTime);
            if (allDay) {
                start.hour = 0;
                start.minute = 0;
                start.second = 0;
                start.normalize(true);
            }

            Time t = new Time(untilTime);
            t.hour = start.hour;
            t.minute = start.minute;
            t.second = 0;
            Calendar cal;
            // Mode 2 and events without a known zone read the until wall-clock time in the device
            // zone. Otherwise the event zone is used.
            if (this.eventTimeZone != null && this.editMode != 2) {
                cal = Calendar.getInstance(this.eventTimeZone);
            } else {
                cal = Calendar.getInstance();
            }

            cal.set(1, t.year);
            cal.set(2, t.month);
            cal.set(5, t.monthDay);
            cal.set(11, t.hour);
            cal.set(12, t.minute);
            cal.set(13, t.second);
            Calendar tmpCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            tmpCal.setTimeInMillis(cal.getTimeInMillis());
            // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY,
            // MINUTE and SECOND. MONTH is zero-based, hence the +1.
            String s = String.format(Locale.US, "%04d%02d%02dT%02d%02d%02dZ", new Object[] { Integer.valueOf(tmpCal.get(1)), Integer.valueOf(tmpCal.get(2) + 1), Integer.valueOf(tmpCal.get(5)), Integer.valueOf(tmpCal.get(11)), Integer.valueOf(tmpCal.get(12)), Integer.valueOf(tmpCal.get(13)) });
            this.recurrenceRule.untilString = s;
            this.recurrenceRule.count = 0;
        } else {
            this.recurrenceRule.untilString = null;
            this.recurrenceRule.count = 0;
        }

    }

    /**
     * Empties both the layout and the tracking list, so the two stay consistent.
     */
    static void clearReminderViews(Activity activity, ArrayList reminderView) {
        LinearLayout reminderItems = (LinearLayout) activity.findViewById(R.id.reminder_items_container);
        reminderItems.removeAllViews();
        reminderView.clear();
    }

    static void bindReminderSpinner(Activity activity, LinearLayout local, int minutes, ArrayList minuteValues, ArrayList minuteLabels) {
        Spinner spinner = (Spinner) local.findViewById(R.id.reminder_value);
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, minuteLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int index = findReminderIndex(minuteValues, minutes);
        spinner.setSelection(index);
    }

    /**
     * Adds at most one reminder row and returns null when one exists. The spinner selects the
     * position of the given minutes, or position 0 when they are not in the list.
     */
    static Spinner addReminderItem(Activity activity, ArrayList reminderViews, ArrayList minuteValues, ArrayList minuteLabels, int minutes) {
        if (reminderViews.size() >= 1) {
            return null;
        } else {
            LayoutInflater inflater = activity.getLayoutInflater();
            LinearLayout reminderItems = (LinearLayout) activity.findViewById(R.id.reminder_items_container);
            LinearLayout reminderItem = (LinearLayout) inflater.inflate(R.layout.edit_reminder_item, null);
            reminderItems.addView(reminderItem);
            Spinner spinner = (Spinner) reminderItem.findViewById(R.id.reminder_value);
            ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, minuteLabels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            int index = findReminderIndex(minuteValues, minutes);
            spinner.setSelection(index);
            reminderViews.add(reminderItem);
            return spinner;
        }
    }

    /**
     * Keeps the value list sorted. For example, with [5, 10, 30] and 20 minutes, 20 goes in at
     * index 2, giving [5, 10, 20, 30], and its label goes in at the same index. Values larger than
     * all others are appended, and values already present are left alone.
     */
    static void addReminderMinutes(Context context, ArrayList mVal, ArrayList mLabel, int minutes) {
        int index = mVal.indexOf(Integer.valueOf(minutes));
        if (index != -1) {
            return;
        } else {
            String label = formatReminderLabel(context, minutes, false);
            int size = mVal.size();

            for (index = 0; index < size; ++index) {
                int val = ((Integer) mVal.get(index)).intValue();
                if (minutes < val) {
                    mVal.add(index, Integer.valueOf(minutes));
                    mLabel.add(index, label);
                    return;
                }
            }

            mVal.add(Integer.valueOf(minutes));
            mLabel.add(size, label);
        }
    }

    /**
     * Unknown minutes fall back to position 0 and are logged rather than failing.
     */
    private static int findReminderIndex(ArrayList minuteValues, int minutes) {
        int index = minuteValues.indexOf(Integer.valueOf(minutes));
        if (index == -1) {
            Log.e("Cal", "Cannot find minutes (" + minutes + ") in list");
            index = 0;
        }

        return index;
    }

    /**
     * Whole days use the days plural and whole hours the hours plural; everything else, including
     * 0, uses minutes. For example, 120 becomes 2 hours, 2880 becomes 2 days and 90 stays 90
     * minutes.
     */
    static String formatReminderLabel(Context context, int minutes, boolean shortForm) {
        Resources res = context.getResources();
        int resId;
        if (minutes != 0 && minutes % 60 == 0) {
            if (minutes % 1440 != 0) {
                minutes /= 60;
                resId = R.plurals.Nhours;
            } else {
                minutes /= 1440;
                resId = R.plurals.Ndays;
            }
        } else {
            resId = shortForm ? R.plurals.Nmins : R.plurals.Nminutes;
        }

        String label = String.format(res.getQuantityString(resId, minutes), new Object[]{Integer.valueOf(minutes)});
        return label;
    }

    /**
     * Values 0 to 3 map one-to-one to spinner positions. A value outside that range leaves the
     * adapter's default selection.
     */
    private void setupSensitivitySpinner(int currentModeIndex) {
        Resources r = this.getResources();
        String[] SensitivityLabels = r.getStringArray(R.array.task_sensitivity);
        ArrayList SensitivityValues = new ArrayList(0);
        SensitivityValues.add(Integer.valueOf(0));
        SensitivityValues.add(Integer.valueOf(1));
        SensitivityValues.add(Integer.valueOf(2));
        SensitivityValues.add(Integer.valueOf(3));
        int selectionIndex = SensitivityValues.indexOf(Integer.valueOf(currentModeIndex));
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, SensitivityLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.sensitivitySpinner.setAdapter(adapter);
        if (selectionIndex != -1) {
            this.sensitivitySpinner.setSelection(selectionIndex);
        }

    }

    /**
     * Same mapping as the sensitivity spinner, but with the show-time labels and the busy-status
     * values.
     */
    private void setupShowTimeSpinner(int currentModeIndex) {
        Resources r = this.getResources();
        String[] SensitivityLabels = r.getStringArray(R.array.showtime_as_values);
        ArrayList SensitivityValues = new ArrayList(0);
        SensitivityValues.add(Integer.valueOf(0));
        SensitivityValues.add(Integer.valueOf(1));
        SensitivityValues.add(Integer.valueOf(2));
        SensitivityValues.add(Integer.valueOf(3));
        int selectionIndex = SensitivityValues.indexOf(Integer.valueOf(currentModeIndex));
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, SensitivityLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.showTimeSpinner.setAdapter(adapter);
        if (selectionIndex != -1) {
            this.showTimeSpinner.setSelection(selectionIndex);
        }

    }

    private void updateReminderVisibility() {
        if (this.reminderViews.size() == 0) {
            this.remindersSeparator.setVisibility(View.GONE);
            this.remindersContainer.setVisibility(View.GONE);
        } else {
            this.remindersSeparator.setVisibility(View.VISIBLE);
            this.remindersContainer.setVisibility(View.VISIBLE);
        }

        // In mode 1 the reminder spinner is disabled when the source has no reminder: the loaded
        // row's own for a plain event, or the parent's for an occurrence copy.
        if (this.editMode == 1 && !this.reminderViews.isEmpty()) {
            if (this.parentEventId == 0L && this.reminderMinutes == -1
                    || this.parentEventId != 0L && this.originalReminder == -1L) {
                ((LinearLayout) this.reminderViews.get(0)).findViewById(R.id.reminder_value).setEnabled(false);
            }

        }

        if (this.editMode == 1) {
            this.categoryLayout.setVisibility(View.GONE);
        } else {
            this.categoryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns -1 when the spinner is hidden or its position is outside 0 to 3. Otherwise the
     * position itself is the value.
     */
    private int getShowTimeValue() {
        if (showTimeSpinner.getVisibility() == View.GONE) {
            return -1;
        } else {
            int position = showTimeSpinner.getSelectedItemPosition();
            if (position >= 0 && position < 4) {
                ArrayList SensitivityValues = new ArrayList(0);
                SensitivityValues.add(Integer.valueOf(0));
                SensitivityValues.add(Integer.valueOf(1));
                SensitivityValues.add(Integer.valueOf(2));
                SensitivityValues.add(Integer.valueOf(3));
                return ((Integer) SensitivityValues.get(position)).intValue();
            } else {
                return -1;
            }
        }
    }

    /**
     * Same rule as getShowTimeValue, applied to the sensitivity spinner.
     */
    private int getSensitivityValue() {
        if (sensitivitySpinner.getVisibility() == View.GONE) {
            return -1;
        } else {
            int position = sensitivitySpinner.getSelectedItemPosition();
            if (position >= 0 && position < 4) {
                ArrayList SensitivityValues = new ArrayList(0);
                SensitivityValues.add(Integer.valueOf(0));
                SensitivityValues.add(Integer.valueOf(1));
                SensitivityValues.add(Integer.valueOf(2));
                SensitivityValues.add(Integer.valueOf(3));
                return ((Integer) SensitivityValues.get(position)).intValue();
            } else {
                return -1;
            }
        }
    }


    private void setDateText(TextView view, long dateMillis) {
        int flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY;
        view.setText(DateUtils.formatDateRange(this, dateMillis, dateMillis, flags));
    }

    /**
     * Package-level entry points used by the picker listeners to refresh a button label after a
     * change.
     */
    void setDate(Button button, long dateMillis) {
        setDateText(button, dateMillis);
    }

    void setTime(Button button, long timeMillis) {
        setTimeText(button, timeMillis);
    }

    /**
     * Re-runs the expansion for the new range on copies of the picker times.
     */
    void onDateRangeChanged(Time start, Time end) {
        startExpansion(new Time(start), new Time(end));
    }

    private void setTimeText(TextView view, long timeMillis) {
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (DateFormat.is24HourFormat(EditEvent.this)) {
            flags |= 128;
        }

        view.setText(DateUtils.formatDateRange(this, timeMillis, timeMillis, flags));
    }

    /**
     * Back saves instead of simply closing. A new empty form closes without saving. An existing
     * event closes unchanged when every field matches the baseline and the rule is unchanged (in
     * mode 1 the rule is not compared). Otherwise saveEvent runs, and a failed save consumes the
     * key so the form stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (event == null || event.getRepeatCount() == 0) {

                    // Nothing to save for an empty new event
                    if (this.eventUri == null && this.isFormEmpty()) {
                        break;
                    }

                    if (eventUri != null) {
                        // Allow leaving if nothing changed

                        // Fetch data from forms
                        String title = titleEdit.getText().toString();
                        String eventLocation = locationView.getText().toString();
                        String description = descriptionView.getText().toString();
                        String selectedRecurrence = buildRecurrenceRule();
                        // Null categories become "" so they compare equal to the empty baseline
                        // normalized below.
                        String cat = categories != null ? categories : "";
                        int spinnerVal = getShowTimeValue();
                        int sensitivityVal = getSensitivityValue();

                        // Convert \n to \r\n
                        String trimmedDescription = description.replace("\n", "\r\n");
                        boolean allDay = this.allDayCheckBox.isChecked();
                        Time newStartTime = new Time(startTime);
                        Time newEndTime = new Time(endTime);
                        // All-day times are compared at midnight, which is how the
                        // INIT_BEGIN/INIT_END baseline was taken for all-day events.
                        if (allDay) {
                            newStartTime.hour = 0;
                            newStartTime.minute = 0;
                            newStartTime.second = 0;
                            newStartTime.normalize(true);
                            newEndTime.hour = 0;
                            newEndTime.minute = 0;
                            newEndTime.second = 0;
                            // The all-day end stays on its last day, as the form and the
                            // INIT_END baseline show it.
                            newEndTime.normalize(true);
                        }

                        long newStartMillis = newStartTime.toMillis(true);
                        long newEndMillis = newEndTime.toMillis(true);

                        long oriStartMillis = this.eventValues.getAsLong("INIT_BEGIN");
                        long oriEndMillis = this.eventValues.getAsLong("INIT_END");
                        int newReminderMinutes = ((Integer) collectReminderMinutes(reminderViews, reminderMinuteValues).get(0)).intValue();
                        String oldDesc = this.eventValues.getAsString("description");
                        String oldTitle = this.eventValues.getAsString("title");
                        String oldLocation = this.eventValues.getAsString("eventLocation");
                        String oldCategories = this.eventValues.getAsString("categories_index");
                        int oldReminderMinutes = this.eventValues.getAsInteger("reminder");
                        boolean oldAllDay = this.eventValues.getAsBoolean("allday");
                        ContentResolver cr = getContentResolver();
                        // The baseline busy status and sensitivity are compared with the current
                        // spinner values. A hidden spinner returns -1, which then counts as a
                        // change.
                        int defaultBusyStatus = this.eventValues.getAsInteger("busy_status");
                        int busyStatus = this.eventValues.getAsInteger("sensitivity");
                        boolean attendeeChanged = false;
                        // Attendee changes are not checked in mode 1, where attendees were reset
                        // in onCreate.
                        if (this.editMode != 1) {
                            attendeeChanged = this.invitationHelper.hasChangedAttendees(cr, this.getEventId());
                        }

                        // Null baseline strings become "" because widget text is never null, and
                        // TextUtils.equals(null, "") is false.
                        if (oldTitle == null) {
                            oldTitle = "";
                        }

                        if (oldLocation == null) {
                            oldLocation = "";
                        }

                        if (oldCategories == null) {
                            oldCategories = "";
                        }

                        if (oldDesc == null) {
                            oldDesc = "";
                        }

                        if (TextUtils.equals(oldDesc, trimmedDescription) &&
                                TextUtils.equals(oldTitle, title) &&
                                TextUtils.equals(oldLocation, eventLocation) &&
                                TextUtils.equals(oldCategories, cat) &&
                                newReminderMinutes == oldReminderMinutes &&
                                newStartMillis == oriStartMillis &&
                                newEndMillis == oriEndMillis &&
                                allDay == oldAllDay &&
                                !attendeeChanged &&
                                defaultBusyStatus == spinnerVal &&
                                busyStatus == sensitivityVal) {

                            if (TextUtils.equals(selectedRecurrence, this.rruleString)) {
                                return super.onKeyDown(keyCode, event);
                            }

                            if (this.editMode == 1) {
                                return super.onKeyDown(keyCode, event);
                            }
                        }
                    }

                    // Save event
                    Boolean save = this.saveEvent();
                    if (!save) {
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters: attendee addresses are validated first, then values are built and prepared,
     * then the time range and until date are checked, and only then is the write path chosen. Each
     * check that fails shows a dialog and returns false, which keeps the form open; true means a
     * write was issued.
     */
    final boolean saveEvent() {
        if (!this.invitationHelper.isValidAttendees()) {
            (new AlertDialog.Builder(this)).setTitle(R.string.invalid_address).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.enter_valid_address).setPositiveButton(android.R.string.ok, null).create().show();
            return false;
        } else {
            ContentResolver cr = this.getContentResolver();
            ContentValues values = this.buildEventValues();
            Uri newUri = this.eventUri;
            EasCalendarsContract.prepareEventValues(values);
            String tzStr = values.getAsString("timezone");
            TimeZone eventTz = (new TimeZoneInfo(tzStr)).toTimeZone();
            TimeZone currentTz = TimeZone.getDefault();

            long startMillis;
            // Rejects an end before the start. An equal start and end is allowed.
            if (values.containsKey("start_time_millis") && values.containsKey("end_time_millis")) {
                startMillis = values.getAsLong("start_time_millis").longValue();
                long endMillis = values.getAsLong("end_time_millis").longValue();
                if (startMillis > endMillis) {
                    AlertDialog.Builder recmodified = new AlertDialog.Builder(this);
                    recmodified.setTitle(R.string.calendars);
                    recmodified.setIcon(android.R.drawable.ic_dialog_alert);
                    recmodified.setMessage(R.string.dialog_edit_message_range_error);
                    recmodified.setPositiveButton(android.R.string.ok, new AlertOkListener(this));
                    recmodified.setCancelable(true);
                    recmodified.show();
                    return false;
                }

                long untilMillis = this.untilTime.toMillis(true);
                // The until date may not fall before the start, unless in mode 1 (no rule is
                // edited there) or when the until date is unset (-1).
                if (this.editMode != 1 && this.untilCheckBox.isChecked() && startMillis > untilMillis && untilMillis != -1L) {
                    AlertDialog.Builder recmodified1 = new AlertDialog.Builder(this);
                    recmodified1.setTitle(R.string.calendars);
                    recmodified1.setIcon(android.R.drawable.ic_dialog_alert);
                    recmodified1.setMessage(R.string.error_recurrence_until_time_over_start_time);
                    recmodified1.setPositiveButton(android.R.string.ok, new EditEventNoOpClickListener(this));
                    recmodified1.setCancelable(true);
                    recmodified1.show();
                    return false;
                }
            }
            Long startMillisLong = values.getAsLong("start_time_millis");
            if (newUri == null) {
                if (!this.validateRecurrence(values, eventTz)) {
                    return false;
                }

                newUri = this.insertEvent(cr, values);
            } else if (this.rruleString == null) {
                if (this.buildRecurrenceRule() != null) {
                    TimeZoneFormatter tzf = new TimeZoneFormatter();
                    tzStr = tzf.format(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                    eventTz = (new TimeZoneInfo(tzStr)).toTimeZone();
                    values.put("timezone", tzStr);
                }

                if (!this.validateRecurrence(values, eventTz)) {
                    return false;
                }

                this.isRecurrenceChanged(values);

                this.updateEvent(cr, values, newUri, (String) null, startMillisLong);
            } else if (this.parentEventId == 0L && this.eventValues.getAsString("rrule") == null) {
                if (this.buildRecurrenceRule() != null) {
                    TimeZoneFormatter tzf2 = new TimeZoneFormatter();
                    tzStr = tzf2.format(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                    eventTz = (new TimeZoneInfo(tzStr)).toTimeZone();
                    values.put("timezone", tzStr);
                }

                if (!this.validateRecurrence(values, eventTz)) {
                    return false;
                }

                this.isRecurrenceChanged(values);

                this.updateEvent(cr, values, newUri, (String) null, startMillisLong);
            } else if (this.editMode == 1) {
                // Edit an exception
                long eventId = this.getEventId();
                long calOriEndMillis = this.eventValues.getAsLong("endTime");
                long calOriStartMillis = this.eventValues.getAsLong("beginTime");
                String exceptionStartTime = null;
                // The occurrence is keyed by its stored exception start when there is one.
                // Otherwise the key comes from the opened begin time: the all-day form in the
                // event zone, or the UTC iCal form for timed events.
                if (this.exceptionStartTime == null) {
                    if (this.isAllDay()) {
                        exceptionStartTime = ExceptionTimeFormatter.formatAllDayStart(eventTz, calOriStartMillis);
                    } else {
                        Time ensureExStart = new Time();
                        ensureExStart.set(calOriStartMillis);
                        ensureExStart.switchTimezone("UTC");
                        exceptionStartTime = ensureExStart.format2445();
                    }
                } else {
                    exceptionStartTime = this.exceptionStartTime;
                }

                // Appends this occurrence's start to the existing list; the trailing comma keeps
                // the list well-formed.
                String exs = this.exceptionDates + exceptionStartTime + ",";
                boolean allDay = this.allDayCheckBox.isChecked();
                Time newStartTime = new Time(this.startTime);
                Time newEndTime = new Time(this.endTime);
                CalendarUtils.normalizeAllDay(allDay, newStartTime, newEndTime);
                long oriEndMillis = calOriEndMillis;
                long oriStartMillis = calOriStartMillis;
                // A series that was all-day compares at the start of day in the event zone,
                // matching how all-day occurrences are stored.
                if (this.isAllDayOriginal) {
                    oriEndMillis = CalendarUtils.startOfDay(eventTz, calOriEndMillis);
                    oriStartMillis = CalendarUtils.startOfDay(eventTz, calOriStartMillis);
                }

                long newStartMillis;
                long newEndMillis;
                if (allDay) {
                    newStartMillis = this.toUtcMillis(eventTz, newStartTime);
                    newEndMillis = this.toUtcMillis(eventTz, newEndTime);
                } else {
                    newStartMillis = newStartTime.toMillis(true);
                    newEndMillis = newEndTime.toMillis(true);
                }

                // The counter covers the series, and countExceptions adds the other live
                // exceptions to it. A nonzero count means the edited occurrence would overlap
                // another one, which is reported as a duplicate and nothing is written.
                OccurrenceCounter oc = new OccurrenceCounter(this.seriesStart, eventTz, this.rruleString, exs, this.duration);
                int exceptionCount = this.countExceptions(cr, eventId, oc, eventTz);
                int exceptionOccurrenceCount = 0;
                try {
                    exceptionOccurrenceCount = oc.countOccurrences(oriStartMillis, oriEndMillis, newStartMillis, newEndMillis, currentTz, allDay, tzStr);
                } catch (RecurrenceException e) {
                    e.printStackTrace();
                }

                if (exceptionOccurrenceCount != 0) {
                    this.showDuplicateError();
                    return false;
                }

                newUri = this.insertException(cr, values, newUri, eventId, eventTz, exceptionCount);
            } else if (this.editMode == 2) {
                // In mode 2, when no rule remains after validation, the user is asked to choose
                // with modifyOnceHandler. When the stored rule differs or timing changed, the
                // choice uses modifyAllHandler. Otherwise the row is updated directly.
                if (!this.validateRecurrence(values, eventTz)) {
                    return false;
                }

                if (this.rruleString == null) {
                    this.showModifyChoice(this.modifyOnceHandler);
                    return false;
                }

                boolean futureChanged = this.isRecurrenceChanged(values);
                if (this.eventValues.containsKey("rrule")) {
                    String sqlRRule = this.eventValues.getAsString("rrule");
                    if (!TextUtils.equals(this.rruleString, sqlRRule) || futureChanged) {
                        this.showModifyChoice(this.modifyAllHandler);
                        return false;
                    }

                    this.updateEvent(cr, values, newUri, (String) null, startMillisLong);
                } else {
                    this.updateEvent(cr, values, newUri, (String) null, startMillisLong);
                }
            }

            this.resultUri = newUri;
            // Progress is shown only after a write path has run. The caller closes the screen when
            // this returns true.
            this.showSaveProgress();
            return true;
        }
    }

    /**
     * Sets the organizer from the active account when one exists. When invitations are needed, the
     * new row id is parsed from the returned URI, a COMMAND_QUEUED broadcast is sent, and a
     * REQUEST goes out if the helper reports attendees were invited.
     */
    private Uri insertEvent(ContentResolver cr, ContentValues values) {
        Uri uri;
        ContentValues diff = Accounts.getActiveAccountValues(this.getContentResolver(), new String[] { "email_address" });
        if (diff != null) {
            values.put("organizer_email", diff.getAsString("email_address"));
        }

        if (this.invitationHelper.needsInvitation(values)) {
            values.putNull("key_do_not_broadcast");
            uri = cr.insert(EasCalendarsContract.calendarsUri, values);
            long eventId = this.eventId;
            String uidString = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(uidString)) {
                eventId = (long) Integer.parseInt(uidString);
            }

            if (eventId != 0L) {
                boolean invited = this.invitationHelper.wasInvited(this, cr, eventId);
                this.broadcastCommandQueued();
                if (invited) {
                    EventComposer.sendInvitation(this, eventId, (String) null, "REQUEST");
                }
            }
        } else {
            uri = cr.insert(EasCalendarsContract.calendarsUri, values);
        }

        return uri;
    }

    private void broadcastCommandQueued() {
        Intent intent = new Intent();
        intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
        intent.putExtra("FolderKind", 4);
        this.sendBroadcast(intent);
    }

    /**
     * The event id comes from getEventId, or from the URI when that is zero. The alarm is updated
     * before the row, and wasInvited is read before the update, so the answer reflects the state
     * before the write. Invited events get a CANCEL to the current attendee list and then a
     * REQUEST.
     */
    private void updateEvent(ContentResolver cr, ContentValues values, Uri newUri, String exceptionStartTimes, Long startMillis) {
        long eventId = this.getEventId();
        if (eventId == 0L) {
            String newReminderMinutes = newUri.getLastPathSegment();
            if (!TextUtils.isEmpty(newReminderMinutes)) {
                eventId = (long) Integer.parseInt(newReminderMinutes);
            }
        }

        int newReminderMinutes1 = ((Integer) collectReminderMinutes(this.reminderViews, this.reminderMinuteValues).get(0)).intValue();
        if (startMillis != null) {
            updateReminderForEvent(this, cr, eventId, startMillis.longValue(), (long) newReminderMinutes1);
        }

        boolean invited = this.invitationHelper.wasInvited(this, cr, eventId);
        cr.update(newUri, values, (String) null, (String[]) null);
        if (invited) {
            Vector newList = this.invitationHelper.getAttendees();
            if (newList != null && newList.size() != 0) {
                EventComposer.sendInvitation(this, eventId, exceptionStartTimes, newList, "CANCEL");
            }

            EventComposer.sendInvitation(this, eventId, exceptionStartTimes, "REQUEST");
        }

    }

    /**
     * OK runs the given handler through EditEventHandlerClickListener. Cancel goes through
     * EditEventDismissClickListener and writes nothing.
     */
    private void showModifyChoice(Handler handler) {
        CharSequence[] array = new CharSequence[] { this.getText(R.string.modify_event), this.getText(R.string.modify_all) };
        AlertDialog.Builder operation = new AlertDialog.Builder(this);
        operation.setTitle(R.string.edit_event_label);
        operation.setIcon(android.R.drawable.ic_dialog_alert);
        operation.setMessage(R.string.dialog_edit_message_rrule);
        operation.setPositiveButton(android.R.string.ok, new EditEventHandlerClickListener(this, handler));
        operation.setNegativeButton(android.R.string.cancel, new EditEventDismissClickListener(this));
        operation.setCancelable(true);
        operation.show();
    }

    /**
     * Returns the series all-day flag captured at load, not the checkbox state.
     */
    private Boolean isAllDay() {
        return Boolean.valueOf(this.wasAllDay);
    }

    /**
     * Reads the instant's wall clock in tz and returns those same fields as UTC millis, at
     * midnight when all-day. For example, 23:00 UTC in a UTC+2 zone is 01:00 the next day, so the
     * all-day result is 00:00 UTC of that next day.
     */
    public static long toTimeMillis(long timeBaseLocal, TimeZone tz, boolean isAllDay) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeBaseLocal);
        cal.setTimeZone(tz);
        Time dateItem = new Time();
        int year = cal.get(1);
        int month = cal.get(2);
        int monthDay = cal.get(5);
        int hour = cal.get(11);
        int minute = cal.get(12);
        int second = cal.get(13);
        dateItem.year = year;
        dateItem.month = month;
        dateItem.monthDay = monthDay;
        dateItem.timezone = Time.TIMEZONE_UTC;
        if (isAllDay) {
            dateItem.hour = 0;
            dateItem.minute = 0;
            dateItem.second = 0;
        } else {
            dateItem.hour = hour;
            dateItem.minute = minute;
            dateItem.second = second;
        }

        return dateItem.normalize(true);
    }

    private void showDurationError() {
        this.showErrorDialog(R.string.edit_event_calendar_label, R.string.error_recurrence_duration);
    }

    private void showReminderError() {
        this.showErrorDialog(R.string.edit_event_calendar_label, R.string.error_recurrence_reminder);
    }
    private void showDuplicateError() {
        this.showErrorDialog(R.string.edit_event_calendar_label, R.string.error_recurrence_duplicate);
    }
    /**
     * Every validation error uses the same dialog shape, and its OK button is handled by
     * EditEventCancelClickListener.
     */
    private void showErrorDialog(int titleId, int messageId) {

        AlertDialog.Builder operation = new AlertDialog.Builder(this);
        operation.setTitle(titleId);
        operation.setIcon(android.R.drawable.ic_dialog_alert);
        operation.setMessage(messageId);
        operation.setPositiveButton(android.R.string.ok, new EditEventCancelClickListener(this));
        operation.setCancelable(true);
        operation.show();
    }

    /**
     * An occurrence copy resolves to its parent, so alarms, invitations and exception counts
     * target the series row.
     */
    private long getEventId() {
        long id = this.eventId;
        if (this.parentEventId != 0L) {
            id = this.parentEventId;
        }

        return id;
    }

    /**
     * An existing occurrence copy updates its exception row and its copy row (with sync_dirty 0).
     * Otherwise a new exception row is inserted, the count rises by one, and the copy row whose
     * exception_id matches the new id is found. The series row is then marked dirty, with the
     * count when it is nonzero.
     */
    private Uri insertException(ContentResolver cr, ContentValues values, Uri newUri, long eventId, TimeZone tz, int exCount) {
        ContentValues exValues = new ContentValues();
        String exceptionStartTime = this.buildExceptionValues(values, exValues, tz);
        long originalEventId = 0L;
        if (this.parentEventId != 0L) {
            cr.update(ContentUris.withAppendedId(EasCalendarExceptions.exceptions, this.exceptionId), exValues, (String) null, (String[]) null);
            values.put("sync_dirty", Integer.valueOf(0));
            cr.update(this.eventUri, values, (String) null, (String[]) null);
            String cursor = this.eventUri.getLastPathSegment();
            if (!TextUtils.isEmpty(cursor)) {
                originalEventId = (long) Integer.parseInt(cursor);
            }
        } else {
            newUri = cr.insert(EasCalendarExceptions.exceptions, exValues);
            ++exCount;
            String exceptionId = newUri.getLastPathSegment();
            Cursor cursor1 = null;
            if (!TextUtils.isEmpty(exceptionId)) {
                long newEventUri = (long) Integer.parseInt(exceptionId);

                try {
                    cursor1 = cr.query(EasCalendarsContract.calendarsUri, new String[] { "_id" }, "exception_id=" + newEventUri, (String[]) null, (String) null);
                    if (cursor1 != null) {
                        if (cursor1.moveToFirst()) {
                            originalEventId = cursor1.getLong(0);
                        }
                    }
                } finally {
                    if (cursor1 != null) {
                        cursor1.close();
                    }

                }
            }
        }

        Uri newEventUri1 = ContentUris.withAppendedId(EasCalendarsContract.calendarsUri, eventId);
        ContentValues eventValues = new ContentValues();
        if (exCount != 0) {
            eventValues.put("exceptions_count", Integer.valueOf(exCount));
        }

        eventValues.put("sync_dirty", Integer.valueOf(1));
        // Attendees are read before the series update. A REQUEST is sent only when there are
        // attendees and a copy row was found.
        Vector attendees = this.invitationHelper.getAttendeesFor(cr, eventId);
        cr.update(newEventUri1, eventValues, (String) null, (String[]) null);
        if (attendees.size() != 0 && originalEventId != 0L) {
            EventComposer.sendInvitation(this, originalEventId, exceptionStartTime, attendees, "REQUEST");
        }

        return newUri;
    }

    /**
     * Returns the total number of exception rows for the event, deleted and current ones included.
     * Only live rows with both times, other than the current exception, are added to the counter.
     */
    private int countExceptions(ContentResolver cr, long eventId, OccurrenceCounter oc, TimeZone tz) {

        int exCount = 0;
        Cursor cursor = null;

        try {
            String where = "event_id = " + eventId;
            cursor = cr.query(EasCalendarExceptions.exceptions,
                           EXCEPTION_PROJECTION,
                           where,
                           (String[]) null,
                           (String) null);
            if (cursor != null) {
                exCount = cursor.getCount();
                if (cursor.moveToFirst()) {
                    do {
                        long curExceptionId = cursor.getLong(0);
                        String exStartTime = cursor.getString(1);
                        String exEndTime = cursor.getString(2);
                        int isDeleted = cursor.getInt(4);
                        if (curExceptionId != this.exceptionId && exStartTime != null && exEndTime != null && isDeleted == 0) {
                            Time exceptionStart = new Time();
                            exceptionStart.parse(exStartTime);
                            Time exceptionEnd = new Time();
                            exceptionEnd.parse(exEndTime);
                            oc.addOccurrence(curExceptionId, exceptionStart.toMillis(true), exceptionEnd.toMillis(true));
                        }
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return exCount;
    }

    /**
     * An edit shows the saving toast. A new event shows a progress dialog until the folder list
     * has loaded, then the creating toast, or only a log line when no folders exist.
     */
    final void showSaveProgress() {
        if (this.eventCursor == null) {
            if (!this.calendarsQueried) {
                if (this.progressDialog == null) {
                    this.progressDialog = ProgressDialog.show(this, this.getText(R.string.loading_calendars_title), this.getText(R.string.loading_calendars_message), true, true, this);
                    this.progressShowing = true;
                }
            } else if (this.calendarCursor != null && this.calendarCursor.getCount() != 0) {
                Toast.makeText(this, R.string.creating_event, Toast.LENGTH_SHORT).show();
            } else {
                Log.w("Cal", "The calendars table does not contain any calendars. New event was not created.");
            }
        } else {
            Toast.makeText(this, R.string.saving_event, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the exception row. For subject, body and location, a changed field takes the new
     * value, an unchanged empty field becomes null, and otherwise the baseline is kept.
     * buildEventValues always puts a "reminder" key, so a null value there turns into -1 and is
     * stored as null. Returns the exception start key.
     */
    private String buildExceptionValues(ContentValues values, ContentValues exValues, TimeZone tz) {
        Boolean ex_allDay = this.isAllDay();
        String ex_title = this.eventValues.getAsString("title");
        String ex_description = this.eventValues.getAsString("description");
        String ex_location = this.eventValues.getAsString("eventLocation");
        this.eventValues.getAsString("categories_index");
        long ex_reminder = this.eventValues.getAsLong("reminder").longValue();
        Boolean allDay = Boolean.valueOf(values.getAsInteger("allday").intValue() == 1);
        String title = values.getAsString("title");
        String description = values.getAsString("description");
        String location = values.getAsString("eventLocation");
        String cats = this.categories;
        long reminder;
        if (values.containsKey("reminder")) {
            String reminderStr = values.getAsString("reminder");
            if (reminderStr != null && !reminderStr.equals("")) {
                int time = values.getAsInteger("reminder").intValue();
                reminder = (long) time;
            } else {
                reminder = -1L;
            }
        } else {
            reminder = ex_reminder;
        }

        long origStart = this.eventValues.getAsLong("beginTime");
        String exceptionStartTimeUtcStr1 = null;

        if (ex_allDay.booleanValue()) {
            exceptionStartTimeUtcStr1 = ExceptionTimeFormatter.formatAllDayStart(tz, origStart);
        } else {
            Time t = new Time();
            t.set(origStart);
            t.switchTimezone("UTC");
            exceptionStartTimeUtcStr1 = t.format2445();
        }

        // dt_stamp records when the exception was written, in UTC.
        Time exTime = new Time("UTC");
        exTime.setToNow();
        exValues.put("dt_stamp", exTime.format2445());
        // Only a new exception gets the event link and start key. An existing copy keeps its
        // stored key, which is returned instead.
        if (this.parentEventId == 0L) {
            exValues.put("event_id", Long.valueOf(this.eventId));
            exValues.put("exception_start_time", exceptionStartTimeUtcStr1);
        } else if (this.exceptionStartTime != null) {
            exceptionStartTimeUtcStr1 = this.exceptionStartTime;
        }

        Time newStartTime = new Time(this.startTime);
        Time newEndTime = new Time(this.endTime);

        String startTime = this.formatIcalTime(tz, newStartTime, allDay.booleanValue(), true);
        String endTime = this.formatIcalTime(tz, newEndTime, allDay.booleanValue(), false);
        exValues.put("start_time", startTime);
        exValues.put("end_time", endTime);
        // The all-day flag is written only when it differs from the series flag.
        if (ex_allDay.booleanValue() != allDay.booleanValue()) {
            exValues.put("all_day_event", Integer.valueOf(allDay.booleanValue() ? 1 : 0));
        }

        if (ex_reminder != reminder) {
            if (reminder == -1L) {
                exValues.putNull("reminder");
            } else {
                exValues.put("reminder", Long.valueOf(reminder));
            }
        } else if (ex_reminder == -1L) {
            exValues.putNull("reminder");
        } else {
            exValues.put("reminder", Long.valueOf(ex_reminder));
        }

        if (!TextUtils.equals(title, ex_title)) {
            exValues.put("subject", title);
        } else if (TextUtils.isEmpty(ex_title)) {
            exValues.putNull("subject");
        } else {
            exValues.put("subject", ex_title);
        }

        if (!TextUtils.equals(description, ex_description)) {
            exValues.put("body", description);
        } else if (TextUtils.isEmpty(ex_description)) {
            exValues.putNull("body");
        } else {
            exValues.put("body", ex_description);
        }

        if (!TextUtils.equals(location, ex_location)) {
            exValues.put("location", location);
        } else if (TextUtils.isEmpty(ex_location)) {
            exValues.putNull("location");
        } else {
            exValues.put("location", ex_location);
        }

        return exceptionStartTimeUtcStr1;
    }

    private long toUtcMillis(TimeZone tz, Time date) {
        return CalendarUtils.startOfDay(tz, date.normalize(true));
    }

    /**
     * Formats a time as a UTC iCal string. All-day values become midnight in tz, and ends move one
     * day later because the end is exclusive. For example, in a UTC+2 zone an all-day start on day
     * D gives T220000Z on day D-1. The passed Time is modified, so callers pass copies.
     */
    private String formatIcalTime(TimeZone tz, Time t, boolean allDay, boolean isStart) {
        Calendar tmpCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (allDay) {
            t.hour = 0;
            t.minute = 0;
            t.second = 0;
            if (!isStart) {
                t.monthDay++;
            }

            t.normalize(true);
            Calendar cal = Calendar.getInstance(tz);
            cal.clear();
            cal.set(1, t.year);
            cal.set(2, t.month);
            cal.set(5, t.monthDay);
            cal.set(11, t.hour);
            cal.set(12, t.minute);
            cal.set(13, t.second);
            tmpCal.setTimeInMillis(cal.getTimeInMillis());
        } else {
            tmpCal.setTimeInMillis(t.toMillis(true));
        }

        String timeStr = String.format(Locale.US, "%04d%02d%02dT%02d%02d%02dZ", new Object[]{Integer.valueOf(tmpCal.get(1)), Integer.valueOf(tmpCal.get(2) + 1), Integer.valueOf(tmpCal.get(5)), Integer.valueOf(tmpCal.get(11)), Integer.valueOf(tmpCal.get(12)), Integer.valueOf(tmpCal.get(13))});
        return timeStr;
    }

    /**
     * When start, end, all-day flag and rule all match the baseline, the timing keys are removed
     * so the update leaves them untouched. When both the old and the new rule exist, the method
     * returns true, and in mode 2 the stored series start moves by the same delta as the opened
     * occurrence; for example, moving a 09:00 occurrence to 10:00 adds one hour.
     */
    private boolean isRecurrenceChanged(ContentValues values) {
        long oldStartTimeCS = this.eventValues.getAsLong("beginTime");
        long oldEndTimeCS = this.eventValues.getAsLong("endTime");
        boolean oldAllDay = this.eventValues.getAsBoolean("allday");
        String oldRrule = this.eventValues.getAsString("rrule");
        long newStartTimeCS = values.getAsLong("start_time_millis");
        long newEndTimeCS = values.getAsLong("end_time_millis");
        boolean newAllDay = values.getAsInteger("allday").intValue() == 1;
        String newRrule = values.getAsString("rrule");
        boolean rclone = false;
        if (oldStartTimeCS == newStartTimeCS && oldEndTimeCS == newEndTimeCS && oldAllDay == newAllDay && TextUtils.equals(oldRrule, newRrule)) {
            values.remove("start_time_millis");
            values.remove("end_time_millis");
            values.remove("duration");
            values.remove("allday");
            values.remove("rrule");
            values.remove("timezone");
            values.remove("dtstart");
            values.remove("dtend");
        } else {
            if (oldRrule != null && newRrule != null) {
                if (this.editMode == 2) {
                    long newStartTime = this.eventValues.getAsLong("start_time_millis");
                    long timeval;
                    if (oldStartTimeCS != newStartTimeCS) {
                        long durCS = newStartTimeCS - oldStartTimeCS;
                        timeval = newStartTime + durCS;
                    } else {
                        timeval = newStartTime;
                    }

                    values.put("start_time_millis", Long.valueOf(timeval));
                }

                rclone = true;
            } else {
                rclone = false;
            }
        }

        return rclone;
    }

    /**
     * Maps each row's spinner position to its minutes. An empty list is returned when there are no
     * rows, and callers that call get(0) on it then throw.
     */
    static ArrayList collectReminderMinutes(ArrayList reminderViews, ArrayList reminderMinuteValues) {

        int count = reminderViews.size();
        ArrayList reminders = new ArrayList(count);

        for (int i = 0; i < count; ++i) {
            LinearLayout layout = (LinearLayout) reminderViews.get(i);
            Spinner spinner = (Spinner) layout.findViewById(R.id.reminder_value);
            int position = spinner.getSelectedItemPosition();
            int minutes = ((Integer) reminderMinuteValues.get(position)).intValue();
            reminders.add(Integer.valueOf(minutes));
        }

        return reminders;
    }

    static void updateReminderForEvent(Context context, ContentResolver cr, long eventId, long startTime, long minutes) {

        // The alarm is rewritten only when countAlarms returns 0. A -1 "no reminder" is stored as
        // 0 minutes, and the alert is cleared before the row changes.
        if (AlarmScheduler.countAlarms(cr, eventId, startTime) == 0) {

            long alarmId = AlarmScheduler.findAlarmId(cr, eventId, startTime);

            AlertStore.clearAlert(context, alarmId);
            Uri uri = ContentUris.withAppendedId(AlarmScheduler.alarmsUri, alarmId);
            ContentValues values = new ContentValues();
            values.put("state", Integer.valueOf(2));
            if (minutes == -1L) {
                values.put("minutes", Integer.valueOf(0));
            } else {
                values.put("minutes", Long.valueOf(minutes));
            }

            cr.update(uri, values, (String) null, (String[]) null);
        }
    }

    /**
     * Acts only when exactly one value is given and it differs from the current reminder. For an
     * occurrence copy, the exception row is updated and the parent is marked dirty, and the copy
     * row gets sync_dirty 0.
     */
    static boolean saveReminders(Context ctx, ContentResolver cr, long eventId, long startTime, long originalEventId, long exceptionId, ArrayList reminderMinuteValues, int reminder) {
        boolean changed = false;
        if (reminderMinuteValues.size() == 1) {
            int minutes = ((Integer) reminderMinuteValues.get(0)).intValue();
            if (minutes != reminder) {
                changed = true;
                updateReminderForEvent(ctx, cr, eventId, startTime, (long) minutes);
                ContentValues values = new ContentValues();
                if (minutes == -1) {
                    values.putNull("reminder");
                } else {
                    values.put("reminder", (Integer) reminderMinuteValues.get(0));
                }

                if (originalEventId != 0L && exceptionId != 0L) {
                    Uri exceptionUri = ContentUris.withAppendedId(EasCalendarExceptions.exceptions, exceptionId);
                    cr.update(exceptionUri, values, (String) null, (String[]) null);
                    ContentValues eventRowId = new ContentValues();
                    eventRowId.put("sync_dirty", Integer.valueOf(1));
                    Uri eventUri1 = ContentUris.withAppendedId(EasCalendarsContract.calendarsUri, originalEventId);
                    cr.update(eventUri1, eventRowId, (String) null, (String[]) null);
                    values.put("sync_dirty", Integer.valueOf(0));
                }

                Uri eventRowId1 = ContentUris.withAppendedId(EasCalendarsContract.calendarsUri, eventId);
                cr.update(eventRowId1, values, (String) null, (String[]) null);
            }
        }

        return changed;
    }

    /**
     * Returns false after showing the matching error. The reminder error also re-enables the
     * reminder spinner so the user can change it.
     */
    private boolean validateRecurrence(ContentValues eventValues, TimeZone eventTz) {
        try {
            this.applyRecurrence(eventValues, eventTz);
            return true;
        } catch (RecurrenceDurationException e) {
            this.showDurationError();
        } catch (RecurrenceReminderException e) {
            setReminderEnabled(this, this.reminderViews, true);
            this.showReminderError();
        }

        return false;
    }

    public static void setReminderEnabled(Context ctx, ArrayList reminderViews, boolean enabled) {
        if (!reminderViews.isEmpty()) {
            ((Spinner) ((LinearLayout) reminderViews.get(0)).findViewById(R.id.reminder_value)).setEnabled(enabled);
        }

    }

    /**
     * Stores the built rule and its duration. All-day spans round up to whole days, so 48 hours
     * gives P2D and 47 hours also gives P2D. A timed span of 90 minutes gives P5400S.
     */
    private void applyRecurrence(ContentValues values, TimeZone tz) throws RecurrenceDurationException, RecurrenceReminderException {
        this.rruleString = this.buildRecurrenceRule();
        if (this.rruleString != null) {
            values.put("rrule", this.rruleString);

            Time start = new Time(this.startTime);
            Time end = new Time(this.endTime);
            boolean allDay = this.allDayCheckBox.isChecked();
            CalendarUtils.normalizeAllDay(allDay, start, end);
            long startMillis = start.toMillis(true);
            long endMillis = end.toMillis(true);
            if (allDay) {
                startMillis = CalendarUtils.startOfDay(tz, startMillis);
                endMillis = CalendarUtils.startOfDay(tz, endMillis);
            }

            long durationMillis = endMillis - startMillis;

            String durationStr;
            if (allDay) {
                long days = (durationMillis + 86400000 - 1) / 86400000;
                durationStr = "P" + days + "D";
            } else {
                durationStr = "P" + durationMillis / 1000 + "S";
            }
            DurationHelper durationHelper = new DurationHelper();
            try {
                durationHelper.parse(durationStr);
                Time exceptionStart = toTime(tz, startMillis);

                int minutes = ((Integer) collectReminderMinutes(this.reminderViews, this.reminderMinuteValues).get(0))
                        .intValue();

                RecurrenceRule2 rrule = new RecurrenceRule2(this.rruleString, (String) null, (String) null,
                        (String) this.exceptionDates);
                RecurrenceExpander expander = new RecurrenceExpander();
                // For monthly rules with a month-day mode, a duration longer than interval times
                // 40320 minutes (28 days) is rejected.
                if (this.recurrenceRule != null && this.recurrenceRule.frequency == 6
                        && this.recurrenceRule.monthDayMode != 0) {
                    long minutesInFourWeeks = 40320L;

                    long durationMinutes = (long) (durationHelper.toMillis() / 60000);

                    if (minutesInFourWeeks * (long) this.recurrenceRule.interval < durationMinutes) {
                        throw new RecurrenceDurationException("");
                    }
                }
                // For spans of a day or more, any occurrence found inside the event's own span
                // other than its start means occurrences overlap.
                if (durationHelper.toMillis() >= 86400000) {
                    long[] periods = expander.occurrencesBetween(exceptionStart, rrule, startMillis, endMillis, tz);

                    if (periods != null && periods.length != 0) {
                        for (int i = 0; i < periods.length; ++i) {
                            long permittedPeriod = periods[i];
                            if (startMillis != permittedPeriod) {
                                throw new RecurrenceDurationException("");
                            }
                        }
                    }
                }

                // Exception dates are cleared before the limit check, so the next occurrence is
                // computed from the bare rule.
                rrule.exceptionDates = null;
                checkRecurrenceLimits(this.rruleString, tz, endMillis, exceptionStart, minutes, rrule, expander);
            } catch (RecurrenceException e1) {
                e1.printStackTrace();
            }

            values.put("duration", durationStr);
        }

    }

    /**
     * Skipped when there is no reminder (-1) or no rule. A next occurrence at or before the end is
     * an overlap (code 0). A next occurrence within the reminder lead of the end raises code 1:
     * with an end at 10:00, the next start at 10:20 and a 30-minute reminder, 10:20 is not after
     * 10:30, so it fails.
     */
    private static void checkRecurrenceLimits(String rrule, TimeZone tz, long endTime, Time java, int minutes, RecurrenceRule2 rrule2, RecurrenceExpander expander) throws RecurrenceException, RecurrenceReminderException {
        if (minutes >= 0 && rrule != null) {
            rrule2.byRules[0].value = null;
            rrule2.byRules[0].kind = 2;
            long nextTime = expander.nextTime(java, rrule2, tz);
            if (nextTime <= endTime) {
                throw new RecurrenceReminderException("", 0);
            }

            if (nextTime <= (long) minutes * 60000L + endTime) {
                throw new RecurrenceReminderException("", 1);
            }
        }

    }

    /**
     * Static form of the limit check for callers outside this screen. Either exception type yields
     * false.
     */
    public static boolean isValidRecurrence(String rrule, long eventStart, long eventEnd, int minutes, TimeZone eventTimezone) {
        RecurrenceRule2 rrule2 = new RecurrenceRule2(rrule, (String) null, (String) null, (String) null);
        RecurrenceExpander expander = new RecurrenceExpander();
        Time java = toTime(eventTimezone, eventStart);

        try {
            checkRecurrenceLimits(rrule, eventTimezone, eventEnd, java, minutes, rrule2, expander);
            return true;
        } catch (RecurrenceException e1) {
            return false;
        } catch (RecurrenceReminderException e2) {
            return false;
        }
    }

    /**
     * Copies the instant's wall-clock fields in tz into a Time that keeps the default zone label,
     * with isDst set to 0.
     */
    private static Time toTime(TimeZone tz, long millis) {
        Time java = new Time();
        Calendar cal = Calendar.getInstance(tz);
        cal.setTimeInMillis(millis);
        java.year = cal.get(1);
        java.month = cal.get(2);
        java.monthDay = cal.get(5);
        java.hour = cal.get(11);
        java.minute = cal.get(12);
        java.second = cal.get(13);
        java.isDst = 0;
        return java;
    }

    /**
     * Returns null for no selection or "does not repeat". A custom choice keeps the current rule
     * and only reapplies the until date. Every other choice builds a fresh rule with interval 1
     * from the start date, then applies the until date and week start.
     */
    private String buildRecurrenceRule() {
        int sel = repeatSpinner.getSelectedItemPosition();

        if (sel < 0) {
            return null;
        }

        String rrule = null;

        int selection = ((Integer) this.repeatValues.get(sel)).intValue();
        if (selection == 0) {
            return null;
        }

        if (selection == 7) {
            this.applyCustomRule();
            rrule = this.recurrenceRule.toString();
        } else {
            this.recurrenceRule = new RecurrenceRule();
            this.recurrenceRule.interval = 1;
            if (selection == 1) {
                this.recurrenceRule.frequency = 4;
            } else {
                int[] byMonthDayValues;
                int[] i20;
                if (selection == 2) {
                    this.recurrenceRule.frequency = 5;
                    byMonthDayValues = new int[1];
                    i20 = new int[1];
                    i20[0] = RecurrenceRule.weekdayCode(this.startTime.weekDay);
                    byMonthDayValues[0] = 0;
                    this.recurrenceRule.byDay = i20;
                    this.recurrenceRule.byPosition = byMonthDayValues;
                    this.recurrenceRule.simpleFlag = 1;
                } else {
                    int nDay;
                    if (selection == 5) {
                        this.recurrenceRule.frequency = 6;
                        this.recurrenceRule.simpleFlag = 0;
                        this.recurrenceRule.monthDayMode = 1;
                        int[] anums = new int[]{this.startTime.monthDay};
                        this.recurrenceRule.byMonthDay = anums;
                    } else if (selection == 4) {

                        byMonthDayValues = new int[1];
                        i20 = new int[1];
                        // Week of month from the day: day 15 gives (14/7)+1 = 3. Day 29 gives 5,
                        // which becomes -1, the last such weekday.
                        nDay = (this.startTime.monthDay - 1) / 7 + 1;
                        if (nDay == 5) {
                            nDay = -1;
                        }
                        this.recurrenceRule.frequency = 6;
                        this.recurrenceRule.simpleFlag = 1;
                        this.recurrenceRule.monthDayMode = 0;

                        this.recurrenceRule.interval = 1;
                        i20[0] = RecurrenceRule.weekdayCode(this.startTime.weekDay);
                        byMonthDayValues[0] = nDay;

                        this.recurrenceRule.byDay = i20;
                        this.recurrenceRule.byPosition = byMonthDayValues;

                    } else if (selection == 6) {
                        byMonthDayValues = new int[1];
                        i20 = new int[1];
                        byMonthDayValues[0] = this.startTime.month + 1;
                        i20[0] = this.startTime.monthDay;
                        this.recurrenceRule.frequency = 7;
                        this.recurrenceRule.yearlyFlag = 1;
                        this.recurrenceRule.byMonth = byMonthDayValues;
                        this.recurrenceRule.monthDayMode = 1;
                        this.recurrenceRule.byMonthDay = i20;
                    }
                }
            }

            this.applyCustomRule();
            this.recurrenceRule.weekStart = RecurrenceRule.weekStartName(this.firstDayOfWeek);
            rrule = this.recurrenceRule.toString();
        }

        return rrule;
    }

    /**
     * Reads the form into provider values. All-day events become exclusive midnight-to-midnight
     * days in the chosen zone, mapped through toTimeMillis. Timed events use UTC millis. Existing
     * events keep their stored folder and zone, except that mode 2 switches to the device zone.
     * When the protocol allows nullable fields, empty text fields are stored as null and an empty
     * title gets the default label.
     */
    final ContentValues buildEventValues() {
        String title = this.titleEdit.getText().toString();
        boolean allDay = this.allDayCheckBox.isChecked();
        String location = this.locationView.getText().toString();
        String description = this.descriptionView.getText().toString();
        ContentValues cv = new ContentValues();
        TimeZoneFormatter tzf = new TimeZoneFormatter();
        Time start = new Time(this.startTime);
        Time end = new Time(this.endTime);
        long longStartTime;
        long longEndTime;
        String timezone;
        if (allDay) {
            timezone = TimeZone.getDefault().getID();
            // For an existing all-day event, other than in mode 2, the day boundaries are computed
            // in the event's stored zone when it decodes; otherwise in the device zone.
            if (this.eventCursor != null && this.editMode != 2) {
                String startMillis = this.eventValues.getAsString("timezone");
                if (!TextUtils.isEmpty(startMillis)) {
                    timezone = (TimeZoneCodec.decodeZone(startMillis)).getID();
                }
            }

            start.timezone = timezone;
            start.hour = 0;
            start.minute = 0;
            start.second = 0;
            start.normalize(true);
            end.timezone = timezone;
            end.hour = 0;
            end.minute = 0;
            end.second = 0;
            // The stored all-day end is the following midnight, which is why applyEventTimes steps
            // a loaded end back one day.
            end.monthDay++;
            end.normalize(true);
            start.switchTimezone("UTC");
            end.switchTimezone("UTC");
            long tzFormat = start.toMillis(true);
            long endMillis = end.toMillis(true);
            TimeZone eventTz;
            if (this.eventCursor == null) {
                this.folderId = this.calendarSpinner.getSelectedItemId();
                timezone = tzf.format(TimeZone.getDefault());
            } else {
                this.folderId = this.eventValues.getAsLong("folder_rowid");

                if (this.editMode == 2) {
                    timezone = tzf.format(TimeZone.getDefault());
                } else {
                    timezone = this.eventValues.getAsString("timezone");
                }

            }

            eventTz = (new TimeZoneInfo(timezone)).toTimeZone();
            longStartTime = toTimeMillis(tzFormat, eventTz, true);
            longEndTime = toTimeMillis(endMillis, eventTz, true);
        } else {
            start.switchTimezone("UTC");
            end.switchTimezone("UTC");
            longStartTime = start.toMillis(true);
            longEndTime = end.toMillis(true);
            if (this.eventCursor != null) {
                this.folderId = this.eventValues.getAsLong("folder_rowid");
                if (this.editMode == 2) {
                    timezone = tzf.format(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                } else {
                    timezone = this.eventValues.getAsString("timezone");
                }
            } else {
                this.folderId = this.calendarSpinner.getSelectedItemId();
                timezone = tzf.format(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
            }
        }

        if (this.editMode != 1) {
            this.invitationHelper.addAttendeeValues(cv);
        }

        ArrayList reminderMins = collectReminderMinutes(this.reminderViews, this.reminderMinuteValues);
        int reminder = ((Integer) reminderMins.get(0)).intValue();
        if (reminder == -1) {
            cv.putNull("reminder");
        } else {
            cv.put("reminder", Integer.valueOf(reminder));
        }

        if (this.eventCursor == null) {
            // Sync bookkeeping for the chosen folder is added only for new events.
            EasCalendarsContract.populateSyncValues(cv, getContentResolver(), folderId, null);
        }

        String newDescription = description.replace("\n", "\r\n");

        boolean richText = false;
        try {
            // Without an account the older field rules apply, and empty strings are stored as they
            // are.
            richText = AccountSettings.getInstance(this).getProtocolVersion().compareTo(ProtocolVersion.MIN_NULLABLE_FIELDS) >= 0;
        } catch (AccountNotFoundException ignored) {
        }

        if (richText) {
            // Use a default title when the title is empty
            if (!TextUtils.isEmpty(title)) {
                cv.put("title", title);
            } else {
                cv.put("title", getString(R.string.no_title_label));
            }

            if (!TextUtils.isEmpty(newDescription)) {
                cv.put("description", newDescription);
            } else {
                cv.putNull("description");
            }

            if (!TextUtils.isEmpty(location)) {
                cv.put("eventLocation", location);
            } else {
                cv.putNull("eventLocation");
            }
        } else {
            cv.put("title", title);
            cv.put("description", newDescription);
            cv.put("eventLocation", location);
        }

        cv.put("timezone", timezone);
        cv.put("allday", Integer.valueOf(allDay ? 1 : 0));
        cv.put("start_time_millis", Long.valueOf(longStartTime));
        cv.put("end_time_millis", Long.valueOf(longEndTime));
        cv.put("dtstart", start.format2445());
        cv.put("dtend", end.format2445());

        int sensitivityVal = this.getSensitivityValue();
        if (sensitivityVal != -1) {
            cv.put("sensitivity", Integer.valueOf(sensitivityVal));
        }

        int showTimeVal = this.getShowTimeValue();
        if (showTimeVal != -1) {
            cv.put("busy_status", Integer.valueOf(showTimeVal));
        }

        if (TextUtils.isEmpty(this.categories)) {
            cv.putNull("categories");
        } else {
            cv.put("categories", ErrorMessages.formatCategories(this, this.categories, true));
        }

        return cv;
    }

    /**
     * True only when title, location and description are all empty. Times and reminders are not
     * checked.
     */
    private boolean isFormEmpty() {
        return this.titleEdit.getText().toString().length() > 0 ? false : (this.locationView.getText().toString().length() > 0 ? false : this.descriptionView.getText().toString().length() <= 0);
    }

    /**
     * No rule is never custom, and an interval above 1 always is. Daily and yearly rules are
     * otherwise not custom. A weekly rule is custom when it repeats every weekday and the start
     * falls on a weekday, or when it lacks the simple flag. A monthly rule is custom unless it is
     * the simple by-day-of-month form.
     */
    private boolean hasCustomRepeat() {

        if (this.recurrenceRule.frequency == 0) {
            return false;
        }

        if (this.recurrenceRule.interval > 1) {
            return true;
        }

        switch (this.recurrenceRule.frequency) {
            case 4:
            case 7:
                return false;

            case 5:
                if (this.recurrenceRule.isEveryWeekday() && this.isWeekday()) {
                    return true;
                }

                return this.recurrenceRule.simpleFlag != 1;

            case 6:
                if (this.recurrenceRule.isNthWeekday()) {
                    return true;
                }

                return !(this.recurrenceRule.simpleFlag == 0 && this.recurrenceRule.monthDayMode == 1);

            default:
                return true;
        }
    }

    private boolean isWeekday() {
        // Time.weekDay counts 0 as Sunday and 6 as Saturday.
        return this.startTime.weekDay != 0 && this.startTime.weekDay != 6;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the invitation helper; super is not called.
        this.invitationHelper.handleResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        this.invitationHelper.releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        this.invitationHelper.stopListening();
        super.onStop();
    }


}
