/*
 * Drives the mail list screen under Robolectric against a live sync server, checking both the
 * local provider rows and the server's maildir. Each test delivers a mail and syncs until its row
 * is stored, then opens MainView with that row selected. It then triggers an action through menu
 * ids or dialogs. The order syncedMail, openOn, select matters: a row can be selected only once it
 * is stored and the list's worker thread has loaded it. Server flags are read only after
 * awaitUploaded sees sync_dirty return to 0. A new signed-in rig is built before each test, and
 * the paid state is reset after each.
 */
package com.rentebex.motorola.mail.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;

import com.rentebex.motorola.mail.engine.AttachmentUtils;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.provider.CategoryInfo;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.treeview.FolderListView;
import com.rentebex.motorola.mail.ui.treeview.MoveMailFolderTreeView;
import com.rentebex.motorola.mail.ui.treeview.MoveTabFolderActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

/** The mail list screen's actions on one message: read state, flag, move, delete, attachment, search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class MailActionsScreenTest {
    /**
     * Prefix of the app's intent actions; only SYNC_ITEMS is built from it here.
     */
    private static final String A = "com.rentebex.motorola.mail.intent.action.";
    private EngineRig rig;
    private ActivityController<MainView> screen;
    /**
     * The intent handed to rig.await while waiting for server-side changes to reach the store;
     * waits that only concern the list pass null instead.
     */
    private final Intent sync = new Intent(A + "SYNC_ITEMS").putExtra("FolderKind", 2).putExtra("RunImmediately", true);

    @Before
    public void setUp() throws Exception {
        // Built before every test, so each test starts from a newly signed-in rig.
        rig = EngineRig.signedIn("mailui2");
    }

    @After
    public void tearDown() {
        // Cleared after every test so a paid state set in one test cannot leak into the next.
        PayPalUseUtil.setPaid(false);
    }

    /** Delivers a mail and syncs the Inbox until it is in the store; returns its row id. */
    private long syncedMail(String subject) throws Exception {
        // Callers add System.nanoTime to the subject, so the subject=? lookups below match this
        // mail alone.
        EasServer.deliver(subject, "Status report");
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).isEmpty(), sync);
        // The await lambda only answers yes or no, so the id is queried again once the row exists.
        return Long.parseLong(rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).get(0));
    }

    /** Opens the mail screen as the dashboard does and selects the row of the message in its list. */
    private MainView openOn(long id) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(rig.context, MainView.class.getName()).putExtra("DON_MOVE_WIZARD", true);
        // setup() runs create, start and resume, which schedules the first list load; the
        // controller is kept so tests can pause and resume the screen.
        screen = Robolectric.buildActivity(MainView.class, launch).setup();
        MainView main = screen.get();
        select(main, id);
        return main;
    }

    /** Waits for the message's row in the list and selects it. */
    private void select(MainView main, long id) throws Exception {
        // Polls without a sync intent, since only the list's own loading is awaited here.
        rig.await(() -> {
            // the list loads on the screen's worker thread after a delay: let the clock run
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return position(main, id) >= 0;
        }, null);
        // The position is looked up again after the wait, because a later reload can move the row.
        main.listView.setSelectedPosition(position(main, id));
    }

    /**
     * Linear scan matching list item ids against provider _id values, so it relies on the adapter
     * exposing row ids; returns -1 while the row is not shown.
     */
    private static int position(MainView main, long id) {
        for (int i = 0; i < main.listView.getCount(); i++) {
            if (main.listView.getItemIdAtPosition(i) == id) {
                return i;
            }
        }
        return -1;
    }

    private String value(long id, String column) {
        // get(0) throws when no row has this id, so callers use it only on rows known to exist.
        return rig.column(MessagesContract.MESSAGES_URI, column, "_id=" + id).get(0);
    }

    /** The IMAP flags (maildir letters) of the mail with this subject in alice's folder on the server; null when not there. */
    private static String serverFlags(String folder, String subject) throws Exception {
        // Maildir keeps messages not yet picked up in new and the rest in cur, so both are
        // scanned.
        for (String dir : new String[] {"cur", "new"}) {
            // folder is "" for the Inbox or a name with a trailing slash such as ".Junk/", because
            // dir is appended directly.
            File[] files = new File("/var/vmail/" + EasServer.USER + "/Maildir/" + folder + dir).listFiles();
            // listFiles returns null for a missing directory, treated here as an empty folder.
            for (File f : files == null ? new File[0] : files) {
                // The subject must end the header line (CR or LF), so "Mark 1" does not match a
                // mail titled "Mark 12".
                if (new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("Subject: " + subject + "\r")
                        || new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("Subject: " + subject + "\n")) {
                    // Flag letters follow the ":2," info suffix; a file named "x:2,FS" yields
                    // "FS", and a name without the suffix yields "".
                    int i = f.getName().indexOf(":2,");
                    return i < 0 ? "" : f.getName().substring(i + 3);
                }
            }
        }
        return null;
    }

    private void awaitUploaded(long id) throws Exception {
        // sync_dirty back at "0" means the local change has gone to the server.
        rig.await(() -> "0".equals(value(id, "sync_dirty")), sync);
    }

    @Test
    public void readStateAndFlagAreChangedFromTheList() throws Exception {
        String subject = "Mark " + System.nanoTime();
        long id = syncedMail(subject);
        MainView main = openOn(id);

        // Menu ids 10 and 11 mark the selected mail read and unread, as the read column checks
        // show.
        shadowOf(main).clickMenuItem(10);
        assertEquals("1", value(id, "read"));
        awaitUploaded(id);
        // "S" is the maildir seen letter; once unread again the mail has no flags, hence "".
        assertEquals("S", serverFlags("", subject));
        shadowOf(main).clickMenuItem(11);
        assertEquals("0", value(id, "read"));
        awaitUploaded(id);
        assertEquals("", serverFlags("", subject));

        // the flag dialog offers set/complete for an unflagged mail, complete/clear for a flagged one
        shadowOf(main).clickMenuItem(17);
        AlertDialog flags = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.flag_set), flags.getListView().getAdapter().getItem(0));
        shadowOf(flags).clickOnItem(0);
        // Setting the flag stores flag_status 2 locally and shows up as the maildir F letter on
        // the server.
        assertEquals("2", value(id, "flag_status"));
        awaitUploaded(id);
        assertEquals("F", serverFlags("", subject));
        shadowOf(main).clickMenuItem(17);
        flags = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // For a flagged mail, clear sits at index 1 of the same dialog.
        assertEquals(main.getString(R.string.flag_clear), flags.getListView().getAdapter().getItem(1));
        shadowOf(flags).clickOnItem(1);
        assertEquals("0", value(id, "flag_status"));
        awaitUploaded(id);
        assertEquals("", serverFlags("", subject));
    }

    @Test
    public void mailPickedButNotOpenedStaysUnread() throws Exception {
        long id = syncedMail("Unopened " + System.nanoTime());
        MainView main = openOn(id);
        // a long press picks the row; the menu is left, Settings opened and the list shown again
        main.listView.getOnItemLongClickListener().onItemLongClick(main.listView, null, position(main, id), id);
        // Menu id 4 opens Settings; pause and resume then return to the list, and a second of
        // looper time lets delayed work run before read is checked.
        shadowOf(main).clickMenuItem(4);
        screen.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0", value(id, "read"));
    }

    @Test
    public void listShowsTheMailOfTheCategoryPicked() throws Exception {
        ContentValues category = new ContentValues();
        category.put("category_name", "Travel");
        // Inserted straight into the provider so the category picker has an entry to offer.
        rig.context.getContentResolver().insert(CategoryInfo.categoryInfo, category);
        long other = syncedMail("Other " + System.nanoTime());
        long id = syncedMail("Trip " + System.nanoTime());
        MainView main = openOn(id);
        // Before any filter both mails are listed, so the later disappearance of other is due to
        // the filter.
        assertTrue(position(main, other) >= 0);

        shadowOf(main).clickMenuItem(26);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(0);
        // Checks the first category in the picker and confirms with OK.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Travel", value(id, "categories"));

        shadowOf(main).clickMenuItem(25);
        AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The filter dialog lists Travel third; picking it reloads the list on the worker thread.
        assertEquals("Travel", filter.getListView().getAdapter().getItem(2));
        shadowOf(filter).clickOnItem(2);
        rig.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return position(main, other) < 0;
        }, null);
        assertTrue(position(main, id) >= 0);
    }

    @Test
    public void mailIsMovedToAnotherFolderAndDeleted() throws Exception {
        String moved = "Move " + System.nanoTime();
        String deleted = "Delete " + System.nanoTime();
        long movedId = syncedMail(moved);
        long deletedId = syncedMail(deleted);
        MainView main = openOn(movedId);

        // Move opens the folder picker; picking Junk hands the choice back to the list
        shadowOf(main).clickMenuItem(8);
        // Started for a result, so the picker's answer has to reach the list through
        // receiveResult.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MoveTabFolderActivity.class.getName(), pick.getComponent().getClassName());
        Robolectric.buildActivity(MoveTabFolderActivity.class, pick).setup();
        // Robolectric does not start a tab's content activity: open the tree tab as the tab host would, with the same extras
        MoveMailFolderTreeView picker = Robolectric.buildActivity(MoveMailFolderTreeView.class,
                new Intent(pick).setClass(rig.context, MoveMailFolderTreeView.class)).setup().get();
        FolderListView folders = (FolderListView) picker.findViewById(android.R.id.list);
        // Junk is found by display name, and getPositionForId maps its row id to its row in the
        // tree.
        long junk = Long.parseLong(rig.column(FoldersContract.FOLDERS_URI, "_id", "display_name=?", "Junk").get(0));
        folders.performItemClick(null, folders.getPositionForId(junk), 0);
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results by itself, so the picker's code and intent
        // are handed to the list by hand.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Delete asks first, then removes the mail
        select(main, deletedId);
        shadowOf(main).clickMenuItem(7);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.message_will_be_deleted),
                shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The local row is removed right after the confirmation, before any sync.
        assertTrue(rig.column(MessagesContract.MESSAGES_URI, "_id", "_id=" + deletedId).isEmpty());

        // Waits until the pending command queue is empty and both mails have reached the server's
        // Junk and Trash folders.
        rig.await(() -> rig.column(MailProviderUtils.getCommandUri(2), "_id", null).isEmpty()
                && serverFlags(".Junk/", moved) != null && serverFlags(".Trash/", deleted) != null, sync);
        // SOGo leaves the Inbox copy flagged \Deleted (maildir T) until the folder is expunged
        assertTrue(serverFlags("", moved) == null || serverFlags("", moved).contains("T"));
        assertTrue(serverFlags("", deleted) == null || serverFlags("", deleted).contains("T"));
    }

    @Test
    public void mailIsSearchedOnTheServer() throws Exception {
        // The nanoTime suffix makes the keyword unique, so exactly one result is expected.
        String word = "okapi" + System.nanoTime();
        String subject = "Sighting " + word;
        long id = syncedMail(subject);
        MainView main = openOn(id);

        // Search asks local or online; online shows the search bar, whose button sends the keyword to the server
        shadowOf(main).clickMenuItem(15);
        // Item 1 of the search choice is online, which shows the search bar used below.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        ((EditText) main.findViewById(R.id.search_keyword_view)).setText(word);
        main.findViewById(R.id.search_button).performClick();
        rig.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return main.listView.getCount() == 1;
        }, null);
        // Results are shown in the search folder, which becomes the current folder.
        assertEquals(main.getSearchFolderRowId(), main.currentFolderRowId);
        Cursor found = (Cursor) main.listView.getItemAtPosition(0);
        assertEquals(subject, found.getString(found.getColumnIndexOrThrow("subject")));
    }

    @Test
    public void attachmentIsDownloadedAndOpened() throws Exception {
        String subject = "Figures " + System.nanoTime();
        // Local sendmail builds a multipart mail with a text attachment, which EasServer.deliver
        // is not used for; exit code 0 is required.
        Process p = new ProcessBuilder("/usr/sbin/sendmail", "-f", "bob@example.test", EasServer.EMAIL).start();
        try (OutputStream out = p.getOutputStream()) {
            out.write(("From: Bob <bob@example.test>\r\nTo: " + EasServer.EMAIL + "\r\nSubject: " + subject
                    + "\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
                    + "--b1\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nThe figures are attached.\r\n"
                    + "--b1\r\nContent-Type: text/plain; name=\"figures.txt\"\r\n"
                    + "Content-Disposition: attachment; filename=\"figures.txt\"\r\n\r\nq1=10 q2=12\r\n--b1--\r\n")
                    .getBytes("UTF-8"));
        }
        assertEquals(0, p.waitFor());
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).isEmpty(), sync);
        long id = Long.parseLong(rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).get(0));
        // The download needs mounted external storage with free blocks, so both are faked before
        // the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        MainView main = openOn(id);

        // a tap on the mail shows it; its attachment row follows the header, recipients and body rows
        main.listView.performItemClick(null, position(main, id), id);
        // viewMode 1 is the detail view shown after tapping a row.
        assertEquals(1, main.viewMode);
        ListView rows = main.detailView.attachmentList;
        // Four rows: header, recipients and body, then the one attachment at index 3.
        assertEquals(4, rows.getCount());
        assertEquals("figures.txt", ((AttachmentItem) rows.getItemAtPosition(3)).name);
        // The first tap starts the download; the wait ends once the attachment row has a stored
        // _data path.
        rows.performItemClick(null, 3, 0);
        rig.await(() -> !rig.column(AttachmentUtils.CONTENT_URI, "_data", "message_id=" + id + " AND _data IS NOT NULL")
                .isEmpty(), null);

        // a second tap opens the stored file in a viewer
        rows.performItemClick(null, 3, 0);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // the viewer gets the provider's RAW uri of the stored file (.../attachments/<id>/<file>/RAW)
        assertEquals("RAW", view.getData().getLastPathSegment());
        // Segments of the uri are attachments, id, file and RAW, so index 2 is the stored path;
        // trim drops the CRLF that ended the attachment part.
        assertEquals("q1=10 q2=12", new String(Files.readAllBytes(new File(view.getData().getPathSegments().get(2)).toPath()),
                "UTF-8").trim());
    }
}
