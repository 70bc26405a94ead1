/*
 * Drives the calendar activities against an account on the test server, checking navigation,
 * server round trips, validation and reminders. Shared helpers set the route. openCalendar starts
 * LaunchActivity, and next takes the intent an activity just started, asserts its class and builds
 * it. newEvent chains these into an EditEvent whose calendar spinner is filled. Server state is
 * made and read through EasServer's DAV calls, device state through rig.column. Waits pair a
 * condition with a sync intent from syncItems. onServer caches the server listing in lastItems,
 * which later assertions read after a wait returns.
 */
package com.rentebex.motorola.mail.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.text.format.Time;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.provider.EasCalendarFolders;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.mail.MainView;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.ServerMailbox;
import com.rentebex.motorola.mail.engine.activesync.sync.EmailItem;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The calendar screens, from the dashboard's calendar button, with an account on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class CalendarScreensTest {
    private EngineRig rig;

    @Before
    public void setUp() throws Exception {
        rig = EngineRig.signedIn("calui");
    }

    @After
    public void tearDown() {
        PayPalUseUtil.setPaid(false);
    }

    /**
     * The intent asks for an immediate sync of one folder kind. It goes to rig.await as the second
     * argument, next to the condition being waited on.
     */
    private static Intent syncItems(int kind) {
        return new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", kind).putExtra("RunImmediately", true);
    }

    /** Opens the screen the last activity started. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // opened this way only once. The class check fails early if navigation went elsewhere.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The calendar as the dashboard opens it: LaunchActivity, then the saved start view. */
    private Activity openCalendar() {
        // The intent carries the launcher action and category and the DON_MOVE_WIZARD extra.
        // LaunchActivity then starts another screen, which callers take with next.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(rig.context, LaunchActivity.class.getName()).putExtra("DON_MOVE_WIZARD", true);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    private static void tap(android.view.View view, float x, float y) {
        // Both events share one down time, and the up is stamped 50 ms after it, at the same
        // point, making one tap.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void monthViewMovesBetweenMonthsAndOpensADay() throws Exception {
        MonthActivity month = next(openCalendar(), MonthActivity.class);
        TextView title = (TextView) month.findViewById(R.id.title);
        Time now = new Time();
        now.set(System.currentTimeMillis());
        // On opening, the title must show the current month as formatTitle renders it.
        assertEquals(EventViewLauncher.formatTitle(now), title.getText().toString());

        MonthView page = (MonthView) ((ViewSwitcher) month.findViewById(R.id.switcher)).getCurrentView();
        // A fling with a negative vertical velocity must move the view to the following month, as
        // the next assertion checks.
        page.onFling(null, null, 0, -1000);
        Time later = new Time(now);
        // Day 1 is set before month++, so a 31st cannot normalize past the next month: from 31
        // January this gives 1 February, not early March. normalize also turns month 12 into
        // January of the next year.
        later.monthDay = 1;
        later.month++;
        later.normalize(true);
        assertEquals(EventViewLauncher.formatTitle(later), title.getText().toString());

        // Idling lets the switcher finish its change, so getCurrentView returns the page now
        // shown.
        ShadowLooper.idleMainLooper();
        MonthView shown = (MonthView) ((ViewSwitcher) month.findViewById(R.id.switcher)).getCurrentView();
        // a tap selects a day in the middle of the month, a second tap opens it
        tap(shown, shown.getWidth() * 3 / 7 + 5, shown.getHeight() * 2 / 6 + 5);
        tap(shown, shown.getWidth() * 3 / 7 + 5, shown.getHeight() * 2 / 6 + 5);
        DayActivity day = next(month, DayActivity.class);
        // The day screen's title is compared with the month-style formatTitle of the first of the
        // next month.
        assertEquals(EventViewLauncher.formatTitle(later), day.getTitle().toString());
    }

    @Test
    public void monthViewShowsTheEventsOfTheWholeMonth() throws Exception {
        // an event on the 2nd of this month; the week starts on its weekday, so the grid opens in the month before
        Time day = new Time();
        day.set(System.currentTimeMillis());
        // Time.set takes second, minute, hour, day, month and year in that order, so this is 12:00
        // local time on the 2nd.
        day.set(0, 0, 12, 2, day.month, day.year);
        long start = day.normalize(true);
        // Time.weekDay counts Sunday as 0, and the preference is written one higher: with the 2nd
        // on a Tuesday (2) it stores "3".
        PreferenceManager.getDefaultSharedPreferences(rig.context).edit()
                .putString("preferences_week_start_day", String.valueOf(day.weekDay + 1)).commit();
        // DTSTART is written from a UTC copy, so the same instant goes to the server in any local
        // zone.
        Time utc = new Time("UTC");
        utc.set(start);
        // A nanoTime suffix keeps the title unique on the shared server, so events from earlier
        // runs never match.
        String title = "Month " + System.nanoTime();
        String uid = java.util.UUID.randomUUID().toString();
        EasServer.dav("PUT", "Calendar/personal/" + uid + ".ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
                + "BEGIN:VEVENT\r\nUID:" + uid + "\r\nDTSTAMP:20261201T000000Z\r\nDTSTART:" + utc.format2445()
                + "\r\nDURATION:PT1H\r\nSUMMARY:" + title + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        // The wait lasts until the event is in the device's calendar provider. Only then is the
        // server copy deleted, leaving the device copy for the month view to read.
        rig.await(() -> !rig.column(EasCalendarsContract.calendarsUri, "_id", "title=?", title).isEmpty(), syncItems(4));
        EasServer.dav("DELETE", "Calendar/personal/" + uid + ".ics", null);

        MonthActivity month = next(openCalendar(), MonthActivity.class);
        MonthView page = (MonthView) ((ViewSwitcher) month.findViewById(R.id.switcher)).getCurrentView();
        // The month view keeps its loaded events in a private field, read here by reflection. The
        // list fills later, so the search is polled.
        Field events = MonthView.class.getDeclaredField("events");
        events.setAccessible(true);
        rig.await(() -> ((List<?>) events.get(page)).stream()
                .anyMatch(e -> title.equals(((LoadEventsTask.Event) e).title)), null);
    }

    @Test
    public void dayViewSettlesAfterASyncedChange() throws Exception {
        MonthActivity month = next(openCalendar(), MonthActivity.class);
        shadowOf(month).clickMenuItem(MenuHelper.MENU_DAY);
        next(month, DayActivity.class);
        // a sync reports a changed event: the calendar provider tells its observers
        rig.context.sendBroadcast(new Intent("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED")
                .putExtra("FolderKind", 4).putExtra("nUpdatedItems", 1));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // At most 100 tasks are run. A main thread that keeps posting work after the broadcast
        // would still be busy after them and fail the assertion.
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        assertTrue("the main thread settles", main.isIdle());
    }

    @Test
    public void selectedCalendarIsShown() throws Exception {
        // At least one calendar folder must be synced before the selection list can offer rows.
        rig.await(() -> !rig.column(EasCalendarFolders.folders, "_id", null)
                .isEmpty(), syncItems(4));
        MonthActivity month = next(openCalendar(), MonthActivity.class);
        shadowOf(month).clickMenuItem(MenuHelper.MENU_CALENDARS);
        SelectCalendarsActivity select = next(month, SelectCalendarsActivity.class);
        ListView list = select.getListView();
        assertTrue(list.getCount() >= 2);
        // The second row is picked with its own id. The choice must come back through a new
        // LaunchActivity and be stored as the selected folder id.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        next(select, LaunchActivity.class);
        assertEquals(list.getItemIdAtPosition(1), CalendarPreferenceActivity.getSelectedFolderId(rig.context));
    }

    /**
     * When lastItems was last fetched, in milliseconds. Its value of 0 at the start makes the
     * first onServer call always fetch.
     */
    private long lastLook;
    /**
     * The last listing fetched. Assertions read it after a wait on onServer succeeds.
     */
    private String lastItems = "";

    /** Whether the text is in alice's calendar on the server; asks at most once a second. */
    private boolean onServer(String text) throws Exception {
        // Fetches at most once a second. Between fetches the cached listing is searched, so a
        // change can show up to a second late.
        if (System.currentTimeMillis() - lastLook > 1000) {
            lastLook = System.currentTimeMillis();
            lastItems = EasServer.davItems("Calendar/personal/");
        }
        return lastItems.contains(text);
    }

    /** The new-event screen from the month view's menu, with the calendars loaded into its spinner. */
    private EditEvent newEvent() throws Exception {
        MonthActivity month = next(openCalendar(), MonthActivity.class);
        shadowOf(month).clickMenuItem(MenuHelper.MENU_NEW_EVENT);
        EditEvent edit = next(month, EditEvent.class);
        // The spinner is filled after the screen opens, so its count is polled.
        rig.await(() -> ((Spinner) edit.findViewById(R.id.calendars)).getCount() > 0, null);
        return edit;
    }

    @Test
    public void eventIsCreatedEditedAndDeleted() throws Exception {
        // A synced calendar folder must exist before the new event can be given one.
        rig.await(() -> !rig.column(EasCalendarFolders.folders, "_id", null).isEmpty(), syncItems(4));
        String title = "Planning " + System.nanoTime();
        EditEvent edit = newEvent();
        ((EditText) edit.findViewById(R.id.title)).setText(title);
        ((CheckBox) edit.findViewById(R.id.is_all_day)).setChecked(true);
        shadowOf(edit).clickMenuItem(1);
        ((Spinner) edit.findViewById(R.id.repeats)).setSelection(2);
        ((Spinner) edit.findViewById(R.id.reminder_value)).setSelection(3);
        // Saving must close the screen at once and write the row on the device. The server copy
        // comes only with a sync, hence the wait below.
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        // The device row must be all-day and repeat weekly, which follows from the checkbox and
        // the second repeats choice made above.
        assertEquals("1", rig.column(EasCalendarsContract.calendarsUri, "allday", "title=?", title).get(0));
        assertTrue(rig.column(EasCalendarsContract.calendarsUri, "rrule", "title=?", title).get(0).contains("WEEKLY"));
        rig.await(() -> onServer(title), syncItems(4));
        // lastItems holds the listing fetched when the wait succeeded, so FREQ=WEEKLY is checked
        // in the server's own copy.
        assertTrue(lastItems, lastItems.contains("FREQ=WEEKLY"));

        // the agenda lists it; its info screen edits it
        MonthActivity month = next(openCalendar(), MonthActivity.class);
        shadowOf(month).clickMenuItem(MenuHelper.MENU_AGENDA);
        AgendaActivity agenda = next(month, AgendaActivity.class);
        // The agenda's list is the first child of the content view.
        ListView list = (ListView) ((ViewGroup) agenda.findViewById(android.R.id.content)).getChildAt(0);
        int row = -1;
        // The loop stops at the first row whose cursor column 1 equals the title, and row stays -1
        // if there is none.
        for (int i = 0; i < list.getCount() && row < 0; i++) {
            row = title.equals(((Cursor) list.getItemAtPosition(i)).getString(1)) ? i : -1;
        }
        assertTrue("listed", row >= 0);
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        // The intent is peeked and not taken, so a copy stays in hand for reopening the info
        // screen further down.
        Intent opened = shadowOf(agenda).peekNextStartedActivity();
        EventInfoActivity info = next(agenda, EventInfoActivity.class);
        // Menu item 1 opens a choice dialog, and its second entry must lead to EditEvent with the
        // saved title.
        shadowOf(info).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        EditEvent change = next(info, EditEvent.class);
        assertEquals(title, ((EditText) change.findViewById(R.id.title)).getText().toString());
        String renamed = title + " moved";
        ((EditText) change.findViewById(R.id.title)).setText(renamed);
        change.findViewById(R.id.save).performClick();
        assertTrue(change.isFinishing());
        rig.await(() -> onServer(renamed), syncItems(4));

        // deleting all of the series removes it from the server
        info = Robolectric.buildActivity(EventInfoActivity.class, opened).setup().get();
        shadowOf(info).clickMenuItem(2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getListView().performItemClick(null, 1, 1);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The wait ends only once the renamed title is gone from the server listing.
        rig.await(() -> !onServer(renamed), syncItems(4));
    }

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;

    /** Tomorrow 10:00 UTC, or its day for an all-day series. */
    private static long tomorrow(boolean allDay) {
        Time first = new Time("UTC");
        first.set(System.currentTimeMillis() + DAY);
        // The date is tomorrow's in UTC, and the time is reset to 10:00 for a timed series or to
        // midnight for an all-day one. At 23:30 UTC on the 5th, for example, this gives the 6th at
        // 10:00 or 00:00 UTC.
        first.set(0, 0, allDay ? 0 : 10, first.monthDay, first.month, first.year);
        return first.normalize(true);
    }

    /** A daily series of five made on the server from tomorrow on, once synced; returns its row id. */
    private long dailySeries(String title, boolean allDay) throws Exception {
        Time first = new Time("UTC");
        first.set(tomorrow(allDay));
        String uid = java.util.UUID.randomUUID().toString();
        // the server dates changes to the second: this one must come after its last sync's second
        Thread.sleep(1500);
        EasServer.dav("PUT", "Calendar/personal/" + uid + ".ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
                + "BEGIN:VEVENT\r\nUID:" + uid + "\r\nDTSTAMP:20261201T000000Z\r\n"
                + (allDay ? "DTSTART;VALUE=DATE:" + first.format("%Y%m%d") + "\r\nDURATION:P1D"
                        : "DTSTART:" + first.format2445() + "\r\nDURATION:PT1H")
                + "\r\nRRULE:FREQ=DAILY;COUNT=5\r\nSUMMARY:" + title + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        // After the series is on the device, the server copy is deleted. The returned id is the
        // device row's.
        rig.await(() -> !rig.column(EasCalendarsContract.calendarsUri, "_id", "title=?", title).isEmpty(), syncItems(4));
        EasServer.dav("DELETE", "Calendar/personal/" + uid + ".ics", null);
        return Long.parseLong(rig.column(EasCalendarsContract.calendarsUri, "_id", "title=?", title).get(0));
    }

    /** The edit screen for the one occurrence of the series that begins at begin. */
    private EditEvent editOccurrence(long id, long begin, long end) {
        // The begin and end extras name one occurrence of the row; modify_time is passed as 1.
        Intent intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(EasCalendarsContract.calendarsUri, id))
                .setClass(rig.context, EditEvent.class).putExtra("beginTime", begin).putExtra("endTime", end)
                .putExtra("modify_time", 1);
        return Robolectric.buildActivity(EditEvent.class, intent).setup().get();
    }

    @Test
    public void occurrenceMovedOverTheNextIsRefused() throws Exception {
        // the second occurrence moved to half an hour before the third
        long begin = tomorrow(false);
        // With tomorrow's 10:00 as begin, the second occurrence runs from 10:00 to 11:00 one day
        // later.
        EditEvent second = editOccurrence(dailySeries("Standup " + System.nanoTime(), false), begin + DAY,
                begin + DAY + 3600000L);
        Time moved = new Time();
        // begin + 2 days - 30 minutes is 09:30 on the third occurrence's day, half an hour before
        // that occurrence starts.
        moved.set(begin + 2 * DAY - 1800000L);
        // Each picker dialog is changed and then confirmed, the date before the time, so the time
        // lands on the new day.
        second.findViewById(R.id.start_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(moved.year, moved.month, moved.monthDay);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        second.findViewById(R.id.start_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(moved.hour, moved.minute);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        second.findViewById(R.id.save).performClick();
        // The screen must stay open with the error_recurrence_duplicate message.
        assertFalse(second.isFinishing());
        assertEquals(second.getString(R.string.error_recurrence_duplicate),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a day of an all-day series, only renamed, is saved
        String title = "Offsite " + System.nanoTime();
        begin = tomorrow(true);
        // begin + DAY to begin + 2 DAY is exactly the second day of the all-day series.
        EditEvent renamed = editOccurrence(dailySeries(title, true), begin + DAY, begin + 2 * DAY);
        ((EditText) renamed.findViewById(R.id.title)).setText(title + " day 2");
        renamed.findViewById(R.id.save).performClick();
        assertTrue(renamed.isFinishing());
    }

    @Test
    public void emptyEventAndEndBeforeStartAreRefused() throws Exception {
        // The row count is taken first, so the last assertion proves none of the three steps saved
        // anything.
        int events = rig.column(EasCalendarsContract.calendarsUri, "_id", null).size();
        // an empty new event is dropped on Back
        EditEvent edit = newEvent();
        // Back is sent as a key down and then a key up, the pair a real key press makes.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(edit.isFinishing());

        // an end picked before the start is moved back to the start
        edit = newEvent();
        ((EditText) edit.findViewById(R.id.title)).setText("Backwards");
        edit.findViewById(R.id.end_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // One hour before the start hour, or hour 0 at a midnight start, gives an end that is not
        // after the start in either case.
        picker.updateTime(edit.startTime.hour == 0 ? 0 : edit.startTime.hour - 1, 0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(edit.startTime.toMillis(true), edit.endTime.toMillis(true));

        // an event that ends before it starts is not saved
        long begin = System.currentTimeMillis();
        // No data URI is given, only begin and end extras with the end one hour before the begin.
        Intent backwards = new Intent(Intent.ACTION_EDIT).setClass(rig.context, EditEvent.class)
                .putExtra("beginTime", begin).putExtra("endTime", begin - 3600000L);
        edit = Robolectric.buildActivity(EditEvent.class, backwards).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) edit.findViewById(R.id.title)).setText("Backwards");
        edit.findViewById(R.id.save).performClick();
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.dialog_edit_message_range_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(events, rig.column(EasCalendarsContract.calendarsUri, "_id", null).size());
    }

    /** The mail screen's message list. */
    private static ListView mailList(android.view.View root) {
        // The message list is told apart as the ListView with an item-selected listener. The
        // search is depth-first and returns the first match, or null.
        if (root instanceof ListView && ((ListView) root).getOnItemSelectedListener() != null) {
            return (ListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = mailList(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Linear search by item id; -1 when the id is not listed.
     */
    private static int position(ListView list, long id) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == id) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void eventIsMadeFromAMail() throws Exception {
        String subject = "Budget talk " + System.nanoTime();
        EasServer.deliver(subject, "Shall we meet about the budget?");
        // The delivered mail must first reach the device's messages table, so its row id can be
        // looked up.
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).isEmpty(), syncItems(2));
        long id = Long.parseLong(rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).get(0));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(rig.context, MainView.class.getName()).putExtra("DON_MOVE_WIZARD", true);
        MainView main = Robolectric.buildActivity(MainView.class, launch).setup().get();
        ListView mails = mailList(main.getWindow().getDecorView());
        rig.await(() -> {
            // Each poll moves the main looper on by 500 ms, so rows posted with a delay reach the
            // list before it is searched.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return position(mails, id) >= 0;
        }, null);
        // The message is selected by calling the list's listener directly with its position and
        // id. Menu item 27 must then start EditEvent.
        mails.getOnItemSelectedListener().onItemSelected(mails, null, position(mails, id), id);
        shadowOf(main).clickMenuItem(27);
        EditEvent edit = next(main, EditEvent.class);
        EditText title = (EditText) edit.findViewById(R.id.title);
        // The title fills after the screen opens and must become the mail's subject.
        rig.await(() -> subject.equals(title.getText().toString()), null);
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        rig.await(() -> onServer(subject), syncItems(4));
        // The text is cut from the subject to the next END:VEVENT, so the checks below look at
        // this event only.
        String event = lastItems.substring(lastItems.indexOf(subject));
        event = event.substring(0, event.indexOf("END:VEVENT"));
        assertTrue(event, event.contains("Shall we meet about the budget?"));
        // the mail's sender is invited
        assertTrue(event, event.contains("mailto:bob@example.test"));
    }

    /**
     * Action of the reminder alarms looked up through rig.alarm.
     */
    private static final String REMINDER = "com.rentebex.motorola.mail.intent.action.EVENT_REMINDER";

    @Test
    public void reminderShowsAndIsSnoozedAndDismissed() throws Exception {
        String title = "Dentist " + System.nanoTime();
        EditEvent edit = newEvent();
        ((EditText) edit.findViewById(R.id.title)).setText(title);
        // two hours from now, with the default reminder ten minutes before
        Time later = new Time();
        later.set(System.currentTimeMillis() + 7200000L);
        edit.findViewById(R.id.start_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(later.year, later.month, later.monthDay);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.start_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(later.hour, later.minute);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The start is cut to whole minutes, 14:37:42 becoming 14:37:00, because the alarm is
        // looked up by its exact trigger time, 600000 ms earlier.
        long start = edit.startTime.toMillis(true) / 60000L * 60000L;
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        rig.await(() -> rig.alarm(REMINDER, start - 600000L) != null, null);

        // the alarm goes off: the reminder is notified, and its notification opens the alert list
        rig.alarm(REMINDER, start - 600000L).operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) rig.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(101);
        assertEquals(title, shadowOf(shown).getContentTitle().toString());
        // The notification's saved content intent opens AlertActivity the same way the
        // notification would.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, open).setup().get();
        ListView alerts = (ListView) alert.findViewById(R.id.alert_container);
        assertEquals(1, alerts.getCount());
        assertEquals(title, ((TextView) alerts.getAdapter().getView(0, null, alerts).findViewById(android.R.id.text1))
                .getText().toString());

        // snooze sets it again five minutes from now
        long before = System.currentTimeMillis();
        alert.findViewById(R.id.snooze_all).performClick();
        assertTrue(alert.isFinishing());
        assertEquals(null, shadowOf(notifications).getNotification(101));
        ShadowAlarmManager.ScheduledAlarm snoozed = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) rig.context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // A snoozed alarm must fire at least 300000 ms after the click but before the original
            // reminder time. The loop keeps the last alarm that qualifies.
            if (alarm.getTriggerAtMs() >= before + 300000L && alarm.getTriggerAtMs() < start - 600000L) {
                snoozed = alarm;
            }
        }
        assertTrue("snoozed", snoozed != null);

        // it goes off again and is dismissed: no alert is left
        snoozed.operation.send();
        ShadowLooper.idleMainLooper();
        alert = Robolectric.buildActivity(AlertActivity.class, open).setup().get();
        assertEquals(1, ((ListView) alert.findViewById(R.id.alert_container)).getCount());
        alert.findViewById(R.id.dismiss_all).performClick();
        assertTrue(alert.isFinishing());
        assertTrue(Robolectric.buildActivity(AlertActivity.class, open).setup().get().isFinishing());
    }

    @Test
    public void bobIsInvitedToAMeeting() throws Exception {
        String title = "Review " + System.nanoTime();
        EditEvent edit = newEvent();
        ((EditText) edit.findViewById(R.id.title)).setText(title);
        ((EditText) edit.findViewById(R.id.attendees)).setText("Bob <bob@example.test>, ");
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        rig.await(() -> onServer(title), syncItems(4));
        // Once the event is on the server, the attendee's inbox is searched for the title, and the
        // mail found must be a meeting request.
        EmailItem invitation = ServerMailbox.find(rig, ServerMailbox.connection("bob", "bob-pass"), "INBOX", title);
        assertTrue(title, invitation != null && invitation.meetingRequest != null);
    }
}
