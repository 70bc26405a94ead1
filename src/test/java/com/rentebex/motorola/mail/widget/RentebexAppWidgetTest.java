/*
 * Places the home-screen widget through ShadowAppWidgetManager, with AppWidgetHostShadow spreading
 * provider-wide updates to it, after a mail, an all-day event and an open task have been put on
 * the server and synced. rows() reads the three rows' sender and subject lines, and tapAndAwait
 * presses a button and waits for a row to show. btn_left steps the widget from mail to events to
 * tasks and back to mail, and btn_content must start MainView with the START_MAIL_UI action. The
 * calendar resources are deleted in finally, so they go even when an assertion fails.
 */
package com.rentebex.motorola.mail.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.provider.TasksContract;
import com.rentebex.motorola.mail.ui.mail.MainView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget placed and updated as the launcher and the system do it: mail, the
 * coming events and the open tasks of the account, switched by its buttons; a tap opens the mail UI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SyncStatusShadow.class, AppWidgetHostShadow.class})
public class RentebexAppWidgetTest {
    private EngineRig rig;
    private View widget;

    // Formats as an iCalendar UTC date-time, eight date digits, T, six time digits, then Z, for
    // the DTSTAMP lines.
    private static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(millis);
    }

    /** The local date days from today, as an iCalendar DATE. */
    private static String day(int days) {
        // Uses the default time zone, so the date matches the device's local today, as an all-day
        // event is read.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    // FolderKind values as the test pairs them: 2 with mail, 4 with events, 5 with tasks;
    // RunImmediately goes as true.
    private static Intent syncItems(int kind) {
        return new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", kind).putExtra("RunImmediately", true);
    }

    /** The top lines of the widget's three rows (sender, event title, task subject); below lines with lower=true. */
    private List<String> rows(boolean lower) {
        List<String> rows = new ArrayList<String>();
        // The ids are read in order 1, 2, 3, so list index i is widget row i + 1.
        for (int id : lower ? new int[] {R.id.subject1, R.id.subject2, R.id.subject3}
                : new int[] {R.id.sender1, R.id.sender2, R.id.sender3}) {
            rows.add(((TextView) widget.findViewById(id)).getText().toString());
        }
        return rows;
    }

    /** Taps a widget button and lets the system deliver the broadcast and run the update. */
    private void tapAndAwait(int button, String row) throws Exception {
        widget.findViewById(button).performClick();
        // Waits on the upper lines, which hold the sender, the event title or the task subject.
        rig.await(() -> rows(false).contains(row), null);
    }

    @Test
    public void widgetShowsMailEventsAndTasksAndOpensTheMail() throws Exception {
        rig = new EngineRig("misc12");
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        // nanoTime makes names unique across runs, so items left on the shared server by an
        // earlier run cannot satisfy the waits.
        String tag = "Widget " + System.nanoTime();
        // The UUIDs serve as both the iCalendar UID and the resource name, so the DELETE calls in
        // finally reach the same resources.
        String event = UUID.randomUUID().toString();
        String task = UUID.randomUUID().toString();
        EasServer.deliver(tag + " mail", "For the widget");
        // an all-day event from yesterday to tomorrow: on today's list ahead of other events
        EasServer.dav("PUT", "Calendar/personal/" + event + ".ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
                + "BEGIN:VEVENT\r\nUID:" + event + "\r\nDTSTAMP:" + utc(System.currentTimeMillis())
                + "\r\nDTSTART;VALUE=DATE:" + day(-1) + "\r\nDTEND;VALUE=DATE:" + day(2) + "\r\nSUMMARY:" + tag + " event"
                + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        // an open task with no due date: the list puts those first, by subject
        EasServer.dav("PUT", "Calendar/personal/" + task + ".ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
                + "BEGIN:VTODO\r\nUID:" + task + "\r\nDTSTAMP:" + utc(System.currentTimeMillis())
                + "\r\nSUMMARY:A " + tag + " task\r\nEND:VTODO\r\nEND:VCALENDAR\r\n");
        try {
            // Each wait sends the sync intent for its kind and ends once the item's row is in the
            // matching provider.
            rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "subject", "subject=?", tag + " mail").isEmpty(),
                    syncItems(2));
            rig.await(() -> !rig.column(EasCalendarsContract.calendarsUri, "title", "title=?", tag + " event").isEmpty(),
                    syncItems(4));
            rig.await(() -> !rig.column(TasksContract.tasksUri, "subject", "subject=?", "A " + tag + " task").isEmpty(),
                    syncItems(5));

            // the launcher places the widget: the system sends the update to the provider
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(rig.context));
            // createWidget calls the provider's onUpdate for the new id, as placing a widget makes
            // the system do.
            int id = widgets.createWidget(RentebexAppWidgetProvider.class, R.layout.app_widget);
            widget = widgets.getViewFor(id);
            // the newest mails of the Inbox: sender above, subject below
            rig.await(() -> rows(true).contains(tag + " mail"), null);
            // The sender line of the same row as the mail's subject must read Bob.
            assertEquals("Bob", rows(false).get(rows(true).indexOf(tag + " mail")));

            tapAndAwait(R.id.btn_left, tag + " event");
            tapAndAwait(R.id.btn_left, "A " + tag + " task");
            // The row number is the index plus one, e.g. a task at index 0 gives the view id named
            // "unread1".
            int row = rows(false).indexOf("A " + tag + " task") + 1;
            assertEquals(View.VISIBLE, widget.findViewById(rig.context.getResources()
                    .getIdentifier("unread" + row, "id", rig.context.getPackageName())).getVisibility());
            // A third press of btn_left returns from tasks to mail.
            widget.findViewById(R.id.btn_left).performClick();
            rig.await(() -> rows(true).contains(tag + " mail"), null);

            widget.findViewById(R.id.btn_content).performClick();
            // The click's start request runs only when the main looper idles.
            shadowOf(Looper.getMainLooper()).idle();
            // The start is read from the application's shadow, since the widget's tap is not
            // started from an activity.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainView.class.getName(), opened.getComponent().getClassName());
            assertEquals("com.rentebex.motorola.mail.intent.action.START_MAIL_UI", opened.getAction());
        } finally {
            EasServer.dav("DELETE", "Calendar/personal/" + event + ".ics", null);
            EasServer.dav("DELETE", "Calendar/personal/" + task + ".ics", null);
        }
    }
}
