/*
 * Tests the tasks screens against a signed-in engine rig and the server's calendar store: tasks
 * are made through TasksListActivity and its edit screen, opened, completed, edited, categorised,
 * deleted singly and in bulk, reminded by alarm and made from a mail. Navigation follows the
 * intents each screen starts, and results are checked both in the tasks table and, through
 * onServer, in the server's DAV items. Every server check is a rig.await that also carries the
 * tasks sync intent from syncTasks, since uploads happen through that sync. Subjects carry
 * nanoTime suffixes, so a table or server search matches only this run's items.
 */
package com.rentebex.motorola.mail.ui.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.provider.CategoryInfo;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.provider.TasksContract;
import com.rentebex.motorola.mail.ui.mail.MainView;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The tasks screens, opened from the dashboard with an account on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class TasksScreensTest {
    /**
     * Rig signed in before each test; its context and table reads are shared by every helper.
     */
    private EngineRig rig;

    @Before
    public void setUp() throws Exception {
        rig = EngineRig.signedIn("itemsui");
    }

    /**
     * Resets the static paid flag so it does not leak into the next test.
     */
    @After
    public void tearDown() {
        PayPalUseUtil.setPaid(false);
    }

    /**
     * The sync intent handed to the waits on the server: kind 5, run at once.
     */
    private static Intent syncTasks() {
        return new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", 5).putExtra("RunImmediately", true);
    }

    private ActivityController<TasksListActivity> openList() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(rig.context, TasksListActivity.class.getName()).putExtra("DON_MOVE_WIZARD", true);
        return Robolectric.buildActivity(TasksListActivity.class, intent).setup();
    }

    /**
     * Unlike the notes helper, this returns the controller, so a caller can pause and resume the
     * screen to reload it.
     */
    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Returns the first position whose row id matches, or -1 when the id is not shown, which is
     * why a caller can wait on a result of zero or more.
     */
    private static int position(android.widget.AdapterView<?> list, long id) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == id) {
                return i;
            }
        }
        return -1;
    }

    /** The mail screen's message list. */
    private static ListView mailList(android.view.View root) {
        // The message list is recognised as the first ListView, searched depth first, that has an
        // item-selected listener; any other list is skipped.
        if (root instanceof ListView && ((ListView) root).getOnItemSelectedListener() != null) {
            return (ListView) root;
        }
        // The loop condition also checks for a ViewGroup, so a leaf view ends the search with no
        // children to visit.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            ListView found = mailList(((android.view.ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Makes a task through the list's new-task screen, with a due date and a reminder an hour ahead. */
    private long newTask(ActivityController<TasksListActivity> list, String subject, long remindAt) {
        // Menu item 1 of the list starts TasksEditActivity, which next checks.
        shadowOf(list.get()).clickMenuItem(1);
        TasksEditActivity edit = next(list.get(), TasksEditActivity.class).get();
        ((EditText) edit.findViewById(R.id.subject)).setText(subject);
        ((CheckBox) edit.findViewById(R.id.due_date_check)).setChecked(true);
        ((CheckBox) edit.findViewById(R.id.reminder_check)).setChecked(true);
        // The reminder time is set on the screen's reminderDate field directly, skipping the
        // pickers.
        edit.reminderDate.setTime(remindAt);
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        // The list is paused and resumed so it reloads and counts the new task.
        list.pause().resume();
        return Long.parseLong(rig.column(TasksContract.tasksUri, "_id", "subject=?", subject).get(0));
    }

    /**
     * Whether one item of the test user's tasks store holds all the texts; null when an item went away
     * while the store was read (the app's sync runs meanwhile), so the caller asks again.
     */
    private static Boolean onServer(String... texts) throws Exception {
        String items;
        try {
            // An IllegalStateException from the store read is taken as an item vanishing mid-read
            // while the app's sync runs.
            items = EasServer.davItems("Calendar/personal/");
        } catch (IllegalStateException e) {
            return null;
        }
        // Each piece after a BEGIN:VCALENDAR is one item; the text before the first marker holds
        // none of it. For example, onServer(subject, "STATUS:COMPLETED") is true only when a
        // single item holds both texts.
        for (String item : items.split("BEGIN:VCALENDAR")) {
            boolean all = true;
            for (String text : texts) {
                all &= item.contains(text);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void taskIsCreatedCompletedEditedAndDeleted() throws Exception {
        // a category the user has defined
        ContentValues category = new ContentValues();
        category.put("category_name", "Errands");
        rig.context.getContentResolver().insert(CategoryInfo.categoryInfo, category);
        ActivityController<TasksListActivity> list = openList();
        int before = list.get().getListView().getCount();
        String subject = "Report " + System.nanoTime();
        // The reminder is rounded down to the minute and put 60 minutes ahead: at 10:17:42 it
        // becomes 11:17:00.
        long id = newTask(list, subject, (System.currentTimeMillis() / 60000L + 60) * 60000L);
        ListView listView = list.get().getListView();
        assertEquals(before + 1, listView.getCount());
        // The task must reach the server before it is changed, so the later checks see updates and
        // not a first upload.
        rig.await(() -> onServer(subject) == Boolean.TRUE, syncTasks());

        // the list opens the task; it is completed there
        shadowOf(listView).performItemClick(position(listView, id));
        ActivityController<TasksViewActivity> view = next(list.get(), TasksViewActivity.class);
        assertEquals(subject, ((TextView) view.get().findViewById(R.id.subject)).getText().toString());
        view.get().findViewById(R.id.complete_btn).performClick();
        // another change of the row reloads the view before it is paused: the completion is kept
        ContentValues importance = new ContentValues();
        importance.put("importance", 2);
        rig.context.getContentResolver().update(ContentUris.withAppendedId(TasksContract.tasksUri, id), importance, null, null);
        ShadowLooper.idleMainLooper();
        view.pause().resume();
        // Read after the reload, the complete column must still be "1", showing the completion
        // survived the row change.
        assertEquals("1", rig.column(TasksContract.tasksUri, "complete", "_id=" + id).get(0));
        rig.await(() -> onServer(subject, "STATUS:COMPLETED") == Boolean.TRUE, syncTasks());

        // edited from the view
        view.get().findViewById(R.id.edit_btn).performClick();
        TasksEditActivity edit = next(view.get(), TasksEditActivity.class).get();
        assertEquals(subject, ((EditText) edit.findViewById(R.id.subject)).getText().toString());
        String renamed = subject + " v2";
        ((EditText) edit.findViewById(R.id.subject)).setText(renamed);
        // categorised there too
        edit.findViewById(R.id.edit_category).performClick();
        ShadowAlertDialog picker = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        // Item 0 is the first category in the picker, which the assert below requires to be
        // Errands.
        picker.clickOnItem(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Errands", ((TextView) edit.findViewById(R.id.edit_category)).getText().toString());
        edit.findViewById(R.id.save).performClick();
        // Save writes the row before returning, so the subject and categories can be read straight
        // after the click.
        assertEquals(renamed, rig.column(TasksContract.tasksUri, "subject", "_id=" + id).get(0));
        assertEquals("Errands", rig.column(TasksContract.tasksUri, "categories", "_id=" + id).get(0));
        rig.await(() -> onServer(renamed, "CATEGORIES:Errands") == Boolean.TRUE, syncTasks());

        // the view's categories are changed with a tap
        category.put("category_name", "Home");
        rig.context.getContentResolver().insert(CategoryInfo.categoryInfo, category);
        // The view is paused and resumed so the new Home category is loaded before its picker
        // opens.
        view.pause().resume();
        view.get().findViewById(R.id.category_icon_layout).performClick();
        ListView names = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The picker's items are matched by their text, so Home is ticked whatever position it
        // has.
        for (int i = 0; i < names.getCount(); i++) {
            if ("Home".equals(names.getItemAtPosition(i))) {
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(i);
            }
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Home", rig.column(TasksContract.tasksUri, "categories", "_id=" + id).get(0));

        // deleted from the view
        view.get().findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The row is gone locally at once; the wait below then checks that the delete reached the
        // server.
        assertTrue(rig.column(TasksContract.tasksUri, "_id", "_id=" + id).isEmpty());
        rig.await(() -> onServer(subject) == Boolean.FALSE, syncTasks());
    }

    @Test
    public void severalTasksAreDeletedAtOnce() throws Exception {
        ActivityController<TasksListActivity> list = openList();
        String subject = "Chore " + System.nanoTime();
        // Two tasks share a subject prefix, so the final LIKE query can confirm that both rows are
        // gone.
        long first = newTask(list, subject + " a", System.currentTimeMillis() + 3600000L);
        long second = newTask(list, subject + " b", System.currentTimeMillis() + 3600000L);
        // The count is taken after both tasks exist, so removing them must lower it by exactly
        // two.
        int before = list.get().getListView().getCount();
        shadowOf(list.get()).clickMenuItem(3);
        TasksMultiDeleteActivity delete = next(list.get(), TasksMultiDeleteActivity.class).get();
        // Rows are checked on the list directly, using positions found by row id.
        delete.listView.setItemChecked(position(delete.listView, first), true);
        delete.listView.setItemChecked(position(delete.listView, second), true);
        delete.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(delete.isFinishing());
        list.pause().resume();
        assertEquals(before - 2, list.get().getListView().getCount());
        assertTrue(rig.column(TasksContract.tasksUri, "_id", "subject LIKE ?", subject + "%").isEmpty());
    }

    @Test
    public void reminderOpensTheAlert() throws Exception {
        ActivityController<TasksListActivity> list = openList();
        String subject = "Call " + System.nanoTime();
        // The reminder is put on a whole minute two ahead, so 10:17:42 gives 10:19:00, and the
        // alarm's trigger time can be compared exactly.
        long at = (System.currentTimeMillis() / 60000L + 2) * 60000L;
        long id = newTask(list, subject, at);
        AlarmManager alarms = (AlarmManager) rig.context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        // Of all scheduled alarms, the last one whose pending intent has the task reminder action
        // is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && "com.rentebex.motorola.mail.intent.action.TASKS_EVENT_REMINDER"
                    .equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                reminder = alarm;
            }
        }
        assertFalse(reminder == null);
        assertEquals(at, reminder.getTriggerAtMs());
        // the alarm goes off: the receiver hands it to the service, which posts the notification
        new TasksAlertReceiver().onReceive(rig.context, shadowOf(reminder.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) rig.context.getSystemService(Context.NOTIFICATION_SERVICE);
        rig.await(() -> shadowOf(notifications).getNotification(201) != null, null);
        Intent alert = shadowOf(shadowOf(notifications).getNotification(201).contentIntent).getSavedIntent();
        assertEquals(TasksAlertActivity.class.getName(), alert.getComponent().getClassName());
        TasksAlertActivity screen = Robolectric.buildActivity(TasksAlertActivity.class, alert).setup().get();
        ListView alerts = (ListView) screen.findViewById(R.id.alert_container);
        // The alert list fills asynchronously, so the wait ends when it holds the single reminder.
        rig.await(() -> alerts.getCount() == 1, null);
        // dismissing all closes the alert
        rig.await(() -> screen.findViewById(R.id.dismiss_all).isEnabled(), null);
        screen.findViewById(R.id.dismiss_all).performClick();
        rig.await(() -> screen.isFinishing(), null);
        // After dismiss all, notification 201 must be gone as well as the screen.
        assertEquals(null, shadowOf(notifications).getNotification(201));
        // a delete carries the server id the task has then: wait until its upload has given it one
        rig.await(() -> rig.column(TasksContract.tasksUri, "item_id", "_id=" + id).get(0) != null, syncTasks());
        rig.context.getContentResolver().delete(TasksContract.tasksUri, "_id=" + id, null);
        rig.await(() -> onServer(subject) == Boolean.FALSE, syncTasks());
    }

    @Test
    public void twoRemindersPickedForOneMinuteAreSetOnIt() throws Exception {
        ActivityController<TasksListActivity> list = openList();
        Calendar at = Calendar.getInstance();
        // The pickers can only choose whole minutes, so the time is rounded down to the minute and
        // put three ahead; both reminders must then trigger at exactly that value.
        at.setTimeInMillis((System.currentTimeMillis() / 60000L + 3) * 60000L);
        for (String name : new String[] {"a", "b"}) {
            shadowOf(list.get()).clickMenuItem(1);
            TasksEditActivity edit = next(list.get(), TasksEditActivity.class).get();
            ((EditText) edit.findViewById(R.id.subject)).setText("Remind " + name + System.nanoTime());
            ((CheckBox) edit.findViewById(R.id.reminder_check)).setChecked(true);
            edit.findViewById(R.id.reminder_date).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Date and time come from the same Calendar, so both tasks get an identical reminder
            // minute.
            date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE));
            date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            edit.findViewById(R.id.reminder_time).performClick();
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            edit.findViewById(R.id.save).performClick();
        }
        // both go off on the minute picked
        AlarmManager alarms = (AlarmManager) rig.context.getSystemService(Context.ALARM_SERVICE);
        // Exactly two reminder alarms must be set on that minute, so neither replaces the other.
        rig.await(() -> shadowOf(alarms).getScheduledAlarms().stream().filter(a -> a.getTriggerAtMs() == at.getTimeInMillis()
                && a.operation != null && "com.rentebex.motorola.mail.intent.action.TASKS_EVENT_REMINDER"
                .equals(shadowOf(a.operation).getSavedIntent().getAction())).count() == 2, null);
    }

    @Test
    public void taskIsMadeFromAMail() throws Exception {
        String subject = "Follow up " + System.nanoTime();
        EasServer.deliver(subject, "Send the figures");
        Intent mail = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS").putExtra("FolderKind", 2)
                .putExtra("RunImmediately", true);
        // The mail is synced into the store first, with the sync intent of kind 2, so its row id
        // can be used to find it in the list.
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).isEmpty(), mail);
        long id = Long.parseLong(rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).get(0));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(rig.context, MainView.class.getName()).putExtra("DON_MOVE_WIZARD", true);
        MainView main = Robolectric.buildActivity(MainView.class, launch).setup().get();
        ListView mails = mailList(main.getWindow().getDecorView());
        rig.await(() -> {
            // the list loads on the screen's worker thread after a delay: let the clock run
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return position(mails, id) >= 0;
        }, null);
        // the user selects the mail in the list
        mails.getOnItemSelectedListener().onItemSelected(mails, null, position(mails, id), id);
        // Menu item 28 of the main screen starts TasksEditActivity, which next checks; the mail's
        // subject must arrive as the task's subject.
        shadowOf(main).clickMenuItem(28);
        TasksEditActivity edit = next(main, TasksEditActivity.class).get();
        assertEquals(subject, ((EditText) edit.findViewById(R.id.subject)).getText().toString());
        edit.findViewById(R.id.save).performClick();
        List<String> made = rig.column(TasksContract.tasksUri, "_id", "subject=?", subject);
        // Exactly one row must hold the subject, so saving made one task and no duplicate.
        assertEquals(1, made.size());
        rig.await(() -> onServer(subject) == Boolean.TRUE, syncTasks());
        // The task is deleted locally and the wait checks that the delete also reaches the server,
        // leaving no item behind for later runs.
        rig.context.getContentResolver().delete(TasksContract.tasksUri, "_id=" + made.get(0), null);
        rig.await(() -> onServer(subject) == Boolean.FALSE, syncTasks());
    }
}
