package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.rentebex.motorola.mail.engine.authenticator.EasContactsSyncAdapterService;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.provider.EasContactsFolders;
import com.rentebex.motorola.mail.provider.EasNotes;
import com.rentebex.motorola.mail.provider.EasNotesFolders;
import com.rentebex.motorola.mail.provider.EasTasksFolders;
import com.rentebex.motorola.mail.provider.TasksContract;

import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.providers.calendar.EventInstances;
import com.rentebex.motorola.mail.providers.helper.TimeZoneFormatter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Calendar, contacts, tasks and notes synced between the server and the app's own providers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class ItemSyncTest {
    private static final long DAY = 86400000L;
    private EngineRig rig;

    @Before
    public void setUp() {
        rig = new EngineRig("itemsync");
    }

    private static Intent syncItems(int kind) {
        return new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", kind).putExtra("RunImmediately", true);
    }

    private static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(millis);
    }

    @Test
    public void calendarSyncsBothWays() throws Exception {
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        EasServer.davDelete("Calendar/personal/", "ItemSync ");
        long start = (System.currentTimeMillis() / 60000L + 20) * 60000L;
        String title = "ItemSync standup " + System.nanoTime();
        String uid = UUID.randomUUID().toString();
        EasServer.dav("PUT", "Calendar/personal/" + uid + ".ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
                + "BEGIN:VEVENT\r\nUID:" + uid + "\r\nDTSTAMP:" + utc(System.currentTimeMillis()) + "\r\nDTSTART:"
                + utc(start) + "\r\nDTEND:" + utc(start + 1800000L) + "\r\nSUMMARY:" + title
                + "\r\nRRULE:FREQ=DAILY;COUNT=3\r\nBEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT15M\r\n"
                + "DESCRIPTION:" + title + "\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        rig.await(() -> !rig.column(EasCalendarsContract.calendarsUri, "title", "title=?", title).isEmpty(), syncItems(4));
        Uri week = Uri.withAppendedPath(EventInstances.CONTENT_URI, (start - DAY) + "/" + (start + 7 * DAY) + "/-1");
        List<String> begins = rig.column(week, "utc_begin", "title=?", title);
        assertEquals(begins.toString(), 3, begins.size());
        rig.await(() -> rig.alarm("com.rentebex.motorola.mail.intent.action.EVENT_REMINDER", start - 15 * 60000L) != null, null);

        String local = "ItemSync review " + System.nanoTime();
        ContentValues event = new ContentValues();
        EasCalendarsContract.populateSyncValues(event, rig.context.getContentResolver(), 1, null);
        event.put("title", local);
        event.put("timezone", new TimeZoneFormatter().format(TimeZone.getTimeZone("UTC")));
        event.put("allday", 0);
        event.put("dtstart", utc(start + 3 * 3600000L));
        event.put("dtend", utc(start + 4 * 3600000L));
        event.put("reminder", 10);
        rig.context.getContentResolver().insert(EasCalendarsContract.calendarsUri, event);
        rig.await(() -> EasServer.davItems("Calendar/personal/").contains(local), syncItems(4));
    }

    @Test
    public void contactsSyncBothWaysAndThroughTheSyncAdapter() throws Exception {
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        EasServer.davDelete("Contacts/personal/", "ItemSync");
        String last = "ItemSync" + System.nanoTime();
        String uid = UUID.randomUUID().toString();
        EasServer.dav("PUT", "Contacts/personal/" + uid + ".vcf", "BEGIN:VCARD\r\nVERSION:3.0\r\nUID:" + uid
                + "\r\nFN:Ada " + last + "\r\nN:" + last + ";Ada;;;\r\nEMAIL;TYPE=work:ada@example.test\r\nEND:VCARD\r\n");

        // the system runs the app's contacts sync adapter, the one its sync adapter service binds
        ContentResolver.setMasterSyncAutomatically(true);
        shadowOf((ConnectivityManager) rig.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        EasContactsSyncAdapterService service = Robolectric.buildService(EasContactsSyncAdapterService.class).create().get();
        service.onBind(new Intent("android.content.SyncAdapter"));
        Field adapter = EasContactsSyncAdapterService.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        ((AbstractThreadedSyncAdapter) adapter.get(service)).onPerformSync(
                new Account(EasServer.EMAIL, "com.rentebex.motorola.mail"), extras, ContactsContract.AUTHORITY, null,
                new SyncResult());
        rig.await(() -> !rig.column(EasContacts.contacts, "email1", "last_name=?", last).isEmpty(), null);
        assertTrue(rig.column(EasContacts.contacts, "email1", "last_name=?", last).get(0).contains("ada@example.test"));

        String local = "ItemSync" + System.nanoTime();
        ContentValues contact = new ContentValues();
        contact.put("folder_id", rig.column(EasContactsFolders.folders, "folder_id", "folder_type=9").get(0));
        contact.put("first_name", "Grace");
        contact.put("last_name", local);
        contact.put("email1", "grace@example.test");
        rig.context.getContentResolver().insert(EasContacts.contacts, contact);
        rig.await(() -> EasServer.davItems("Contacts/personal/").contains(local), syncItems(3));
    }

    @Test
    public void tasksSyncBothWays() throws Exception {
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        EasServer.davDelete("Calendar/personal/", "ItemSync ");
        long due = (System.currentTimeMillis() / 60000L + 60) * 60000L;
        long remind = (System.currentTimeMillis() / 60000L + 2) * 60000L;
        String subject = "ItemSync task " + System.nanoTime();
        String uid = UUID.randomUUID().toString();
        EasServer.dav("PUT", "Calendar/personal/" + uid + ".ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
                + "BEGIN:VTODO\r\nUID:" + uid + "\r\nDTSTAMP:" + utc(System.currentTimeMillis()) + "\r\nDUE:" + utc(due)
                + "\r\nSUMMARY:" + subject + "\r\nBEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER;VALUE=DATE-TIME:"
                + utc(remind) + "\r\nDESCRIPTION:" + subject + "\r\nEND:VALARM\r\nEND:VTODO\r\nEND:VCALENDAR\r\n");
        rig.await(() -> !rig.column(TasksContract.tasksUri, "subject", "subject=?", subject).isEmpty(), syncItems(5));
        // its reminder is set
        rig.await(() -> rig.alarm("com.rentebex.motorola.mail.intent.action.TASKS_EVENT_REMINDER", remind) != null, null);

        String local = "ItemSync chore " + System.nanoTime();
        ContentValues task = new ContentValues();
        task.put("folder_id", rig.column(EasTasksFolders.folders, "folder_id", "folder_type=7").get(0));
        task.put("subject", local);
        task.put("complete", 0);
        rig.context.getContentResolver().insert(TasksContract.tasksUri, task);
        rig.await(() -> EasServer.davItems("Calendar/personal/").contains(local), syncItems(5));

        // a sync that finds nothing new gets the server's empty answer, which ends it well
        String done = "com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_DONE";
        String failed = "com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_FAILED";
        int before = MailFetchTest.broadcasts().size();
        rig.start(syncItems(5));
        rig.await(() -> {
            List<String> since = MailFetchTest.broadcasts().subList(before, MailFetchTest.broadcasts().size());
            return since.contains(done) || since.contains(failed);
        }, null);
        assertFalse(MailFetchTest.broadcasts().subList(before, MailFetchTest.broadcasts().size()).contains(failed));

        // completed here; before that goes out, the folder is synced again from key 0, as after a refused key
        ContentValues complete = new ContentValues();
        complete.put("complete", 1);
        complete.put("date_completed", "2026-12-15T10:00:00.000Z");
        rig.context.getContentResolver().update(TasksContract.tasksUri, complete, "subject=?", new String[] { local });
        String folderId = rig.column(EasTasksFolders.folders, "folder_id", "folder_type=7").get(0);
        assertEquals(1, FolderSync.initializeFolder(rig.context, 5, folderId));
        // while a sync of the engine's own still runs on the folder, this one answers -11
        rig.await(() -> new FolderSync(rig.context, 5, folderId).syncFolder() == 1, null);
        assertEquals("1", rig.column(TasksContract.tasksUri, "complete", "subject=?", local).get(0));
        rig.await(() -> Arrays.stream(EasServer.davItems("Calendar/personal/").split("BEGIN:VCALENDAR"))
                .anyMatch(item -> item.contains(local) && item.contains("STATUS:COMPLETED")), syncItems(5));

        // renamed on the server while completed here: the change that comes down keeps the completion
        String path = "Calendar/personal/" + uid + ".ics";
        // the server dates changes to the second: this one must come after its last sync's second
        Thread.sleep(1500);
        EasServer.dav("PUT", path, EasServer.dav("GET", path, null).replace("SUMMARY:" + subject, "SUMMARY:" + subject + " v2"));
        String id = rig.column(TasksContract.tasksUri, "_id", "subject=?", subject).get(0);
        rig.context.getContentResolver().update(TasksContract.tasksUri, complete, "_id=" + id, null);
        rig.await(() -> new FolderSync(rig.context, 5, folderId).syncFolder() == 1, null);
        assertEquals("1", rig.column(TasksContract.tasksUri, "complete", "_id=" + id).get(0));
    }

    @Test
    public void notesAreStoredAndListedWithoutAServerFolder() throws Exception {
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        // the server offers no Notes folder, so notes stay on the device
        assertTrue(rig.column(EasNotesFolders.folders, "folder_id", null).isEmpty());
        ContentValues note = new ContentValues();
        note.put("subject", "Groceries");
        note.put("body", "Groceries\nmilk, bread");
        EasNotes.insertNote(rig.context.getContentResolver(), note, -1);
        assertEquals(Arrays.asList("Groceries\nmilk, bread"), rig.column(EasNotes.notes, "body", "subject=?", "Groceries"));
        assertEquals(Arrays.asList((String) null), rig.column(EasNotes.notes, "item_id", "subject=?", "Groceries"));
    }
}
