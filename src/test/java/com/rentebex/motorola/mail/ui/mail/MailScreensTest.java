/*
 * Drives the mail screens under Robolectric against a test server reached through EngineRig and
 * EasServer. Each test delivers or composes mail, works the activities through menu items, row
 * taps and intents, then checks what the screens show or what the provider and bob's server
 * mailbox hold. openList keeps the list's controller in the list field, which chooseFolder needs
 * later, so openList must run first. refreshUntilShown and tap are shared static helpers that poll
 * with rig.await while idling the main looper. Subjects carry System.nanoTime() so mail left in
 * the mailbox by earlier runs cannot match.
 */
package com.rentebex.motorola.mail.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.MailFetchTest;
import com.rentebex.motorola.mail.engine.ServerMailbox;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.engine.activesync.sync.EmailItem;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.provider.UncDownloadDao;
import com.rentebex.motorola.mail.ui.treeview.ChangeFolderFavoriteView;
import com.rentebex.motorola.mail.ui.treeview.ChangeFolderTreeView;
import com.rentebex.motorola.mail.ui.treeview.ChangeTabFolderActivity;
import com.rentebex.motorola.mail.ui.treeview.FolderItem;
import com.rentebex.motorola.mail.ui.treeview.FolderListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The mail screens as a user drives them: list, folders, reading, composing, replying. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class MailScreensTest {
    /**
     * Bob's address: the sender of delivered HTML mail, and the recipient every composed, replied
     * and forwarded mail must reach.
     */
    private static final String BOB = "bob@example.test";
    /**
     * Replaced before every test; supplies the context, provider queries through column and the
     * polling await.
     */
    private EngineRig rig;
    /**
     * Controller of the list that openList built last; null until openList runs, and chooseFolder
     * resumes it with the folder screen's intent.
     */
    private ActivityController<MainView> list;

    @Before
    public void setUp() throws Exception {
        // A signed-in account must exist before any screen opens, so each test starts from a fresh
        // rig.
        rig = EngineRig.signedIn("mailui");
    }

    @After
    public void tearDown() {
        // Runs after every test, so each test starts with setPaid(false) whatever a test or a
        // screen set before.
        PayPalUseUtil.setPaid(false);
    }

    /** The mail list as the dashboard opens it. */
    private MainView openList() {
        // A launcher intent aimed at MainView by class name, as the dashboard sends it, with
        // DON_MOVE_WIZARD set true.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(rig.context, MainView.class.getName()).putExtra("DON_MOVE_WIZARD", true);
        // setup() runs create, start and resume, so the list is showing when this returns.
        list = Robolectric.buildActivity(MainView.class, intent).setup();
        return list.get();
    }

    /** Delivers a mail and opens it from the list. */
    private MainView openDelivered(String subject, String body) throws Exception {
        // The list is opened before delivery so that refreshUntilShown's refresh menu can pull the
        // new mail in.
        MainView view = openList();
        EasServer.deliver(subject, body);
        refreshUntilShown(rig, view, subject);
        tap(rig, view, subject);
        return view;
    }

    /** The subjects the list shows. */
    static List<String> subjects(MainView view) {
        // Rows are read in list order, so a subject's index here is the position tap must click.
        List<String> shown = new ArrayList<String>();
        ListView listView = view.listView;
        for (int i = 0; i < listView.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so the text is
            // read without the rows being on screen.
            View row = listView.getAdapter().getView(i, null, listView);
            shown.add(((TextView) row.findViewById(R.id.subject)).getText().toString());
        }
        return shown;
    }

    /** Refreshes the open list (menu 2) until it shows the subject. */
    static void refreshUntilShown(EngineRig rig, MainView view, String subject) throws Exception {
        // A one-element array, because the lambda cannot assign a local; starting at 0 makes the
        // first poll refresh at once.
        long[] next = {0};
        rig.await(() -> {
            if (System.currentTimeMillis() > next[0]) {
                shadowOf(view).clickMenuItem(2);
                // Refreshes at most once every 5000 ms: a poll at time t clicks and sets t+5000,
                // and polls before that only idle the looper.
                next[0] = System.currentTimeMillis() + 5000;
            }
            // the list reloads after a delay on the screen's clock: let it run
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return subjects(view).contains(subject);
        }, null);
    }

    /** Opens the message with the subject from the list, as a tap on its row does. */
    static void tap(EngineRig rig, MainView view, String subject) throws Exception {
        // Callers wait with refreshUntilShown first, so the subject is in the list; otherwise
        // indexOf gives -1.
        int position = subjects(view).indexOf(subject);
        ListView listView = view.listView;
        // Passes the row view, its position and its adapter id, the same arguments a real tap
        // hands the list's click listener.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position,
                listView.getAdapter().getItemId(position));
        // The message counts as open once the detail view has bodyHtml set; shownBody relies on
        // this wait.
        rig.await(() -> view.detailView.bodyHtml != null, null);
    }

    /** What the message body view was last given to show. */
    private static String shownBody(MainView view) {
        // Reads the HTML string last handed to the body view's loadDataWithBaseURL, not a
        // rendering of it.
        return shadowOf(view.detailView.bodyView).getLastLoadDataWithBaseURL().data;
    }

    /** Opens the screen the activity started last. */
    private static <T extends Activity> T openStarted(Activity from, Class<T> cls) {
        // Each call consumes the next started intent in order; asserting its class catches a menu
        // item that opened the wrong screen before it is built.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sends from the composer and waits for bob's copy. */
    private EmailItem sendToBob(Composer composer, String subject) throws Exception {
        // Pressing send finishes the composer; only after that is bob's INBOX searched for the
        // subject with bob's own login.
        composer.findViewById(R.id.composer_send_btn).performClick();
        rig.await(() -> composer.isFinishing(), null);
        EmailItem received = ServerMailbox.find(rig, ServerMailbox.connection("bob", "bob-pass"), "INBOX",
                subject);
        assertNotNull(subject + " reached bob", received);
        return received;
    }

    @Test
    public void unreadCountsFollowTheMail() throws Exception {
        MainView view = openList();
        String subject = "Unread " + System.nanoTime();
        EasServer.deliver(subject, "Not read yet");
        refreshUntilShown(rig, view, subject);
        // The first folder with folder_type 2 is taken as the inbox; its folder_id scopes the
        // unread count.
        String inbox = rig.column(FoldersContract.FOLDERS_URI, "folder_id", "folder_type=2").get(0);
        int unread = rig.column(MessagesContract.MESSAGES_URI, "_id", "folder_id=? AND read=0", inbox).size();
        assertTrue(unread > 0);
        // The title carries the unread count in brackets: with 3 unread it must end in "(3)";
        // idling lets the count's reload land.
        rig.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return view.getTitle().toString().endsWith("(" + unread + ")");
        }, null);

        // Opening the mail marks it read, so the tree built afterwards must show one fewer unread
        // in INBOX.
        tap(rig, view, subject);
        // the tree's badge shows the count left
        FolderListView tree = (FolderListView) Robolectric.buildActivity(ChangeFolderTreeView.class).setup().get()
                .findViewById(android.R.id.list);
        assertEquals(unread - 1, ((FolderItem) tree.getItemAt(position(tree, "INBOX"))).unreadCount);
    }

    /** The position of the folder named so in a folder screen's list. */
    private static int position(FolderListView folders, String name) {
        // A linear search by display name; -1 means the folder is not listed, which
        // newServerFolderShowsInTheOpenTree polls on.
        for (int i = 0; i < folders.getItemCount(); i++) {
            if (name.equals(((FolderItem) folders.getItemAt(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the folder in a tab of ChangeTabFolderActivity and hands the list screen what the tab started. */
    private void chooseFolder(Intent tabIntent, Class<? extends Activity> tab, String name) {
        Activity screen = Robolectric.buildActivity(tab, tabIntent).setup().get();
        FolderListView folders = (FolderListView) screen.findViewById(android.R.id.list);
        // The folder is picked by position alone; the view is passed as null and the id as 0.
        folders.performItemClick(null, position(folders, name), 0);
        // The intent the tab starts is aimed back at the list, which receives it below.
        Intent back = shadowOf(screen).getNextStartedActivity();
        // Pause, newIntent, resume: the list is brought forward with the chosen folder as a
        // running activity would be.
        list.pause().newIntent(back).resume();
        // Lets work posted by the new intent run before callers check the title.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void folderIsSwitchedFromTreeAndFavourites() throws Exception {
        MainView view = openList();
        // Menu item 3 starts the tabbed folder chooser.
        shadowOf(view).clickMenuItem(3);
        Intent change = shadowOf(view).getNextStartedActivity();
        assertEquals(ChangeTabFolderActivity.class.getName(), change.getComponent().getClassName());
        Robolectric.buildActivity(ChangeTabFolderActivity.class, change).setup();
        // each tab gets the screen's extras (ChangeTabFolderActivity.onCreate)
        chooseFolder(new Intent(change).setClass(rig.context, ChangeFolderTreeView.class), ChangeFolderTreeView.class,
                "Sent");
        // The title shows the folder's name followed by its unread count, so "Sent (" proves the
        // switch.
        assertTrue(view.getTitle().toString(), view.getTitle().toString().startsWith("Sent ("));

        // a folder starred as SyncFolderTreeView.toggleStarMark stores it is the one favourite
        long trash = Long.parseLong(rig.column(FoldersContract.FOLDERS_URI, "_id", "display_name=?", "Trash").get(0));
        ContentValues star = new ContentValues();
        star.put("star_mark", true);
        rig.context.getContentResolver().update(ContentUris.withAppendedId(FoldersContract.FOLDERS_URI, trash), star,
                null, null);
        Intent favourites = new Intent(change).setClass(rig.context, ChangeFolderFavoriteView.class);
        FolderListView shown = (FolderListView) Robolectric.buildActivity(ChangeFolderFavoriteView.class, favourites)
                .setup().get().findViewById(android.R.id.list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < shown.getItemCount(); i++) {
            names.add(((FolderItem) shown.getItemAt(i)).name);
        }
        // Only Trash is starred, so Sent must be absent even though it was chosen from the tree
        // above.
        assertTrue(names.toString(), names.contains("Trash") && !names.contains("Sent"));
        chooseFolder(favourites, ChangeFolderFavoriteView.class, "Trash");
        assertTrue(view.getTitle().toString(), view.getTitle().toString().startsWith("Trash ("));
    }

    @Test
    public void newServerFolderShowsInTheOpenTree() throws Exception {
        // The tree is opened before the folder exists, so the test shows an open tree picking up
        // server changes.
        ChangeFolderTreeView tree = Robolectric.buildActivity(ChangeFolderTreeView.class).setup().get();
        FolderListView folders = (FolderListView) tree.findViewById(android.R.id.list);
        String name = "Projects" + System.nanoTime();
        // Creates and subscribes the folder directly on the server through IMAP commands.
        EasServer.imap("CREATE " + name, "SUBSCRIBE " + name);
        try {
            // Clears earlier broadcasts so only those sent by this refresh are checked.
            shadowOf((Application) rig.context).clearBroadcastIntents();
            // Menu item 1 starts the tree's refresh.
            shadowOf(tree).clickMenuItem(1);
            rig.await(() -> position(folders, name) >= 0, null);
            List<String> sent = new ArrayList<String>();
            for (Intent i : shadowOf((Application) rig.context).getBroadcastIntents()) {
                // Keeps the part after the last dot, e.g. "a.b.SYNC_FOLDERS_DONE" becomes
                // "SYNC_FOLDERS_DONE".
                sent.add(i.getAction().substring(i.getAction().lastIndexOf('.') + 1));
            }
            // the tree's progress shows while its refresh runs
            assertTrue(sent.toString(), Collections.indexOfSubList(sent,
                    Arrays.asList("SYNC_FOLDERS_STARTED", "FOLDER_CHANGES_OCCURRED", "SYNC_FOLDERS_DONE")) >= 0);
        } finally {
            // In finally, so the test folder is removed from the server even when an assertion
            // fails.
            EasServer.imap("DELETE " + name);
        }
    }

    @Test
    public void messageBodyAndHtmlMailAreShown() throws Exception {
        MainView view = openList();
        String plain = "Read " + System.nanoTime();
        EasServer.deliver(plain, "Meet at noon.");
        String html = deliverHtml();
        // Both mails must be listed before either is tapped, since tap looks the subject up in the
        // list.
        refreshUntilShown(rig, view, html);
        refreshUntilShown(rig, view, plain);

        tap(rig, view, plain);
        assertTrue(shownBody(view), shownBody(view).contains("Meet at noon."));
        // Back leaves the detail view for the list, and idling lets that settle before the next
        // tap.
        view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        // the mail is synced with a text body (type 1): the HTML mail shows as its text
        tap(rig, view, html);
        assertTrue(shownBody(view), shownBody(view).contains("The quarterly figures."));
    }

    @Test
    public void uncLinkIsDownloadedAsFarAsTheServerAllows() throws Exception {
        MainView view = openDelivered("Plan " + System.nanoTime(), "The plan: \\\\fileserver\\docs\\plan.docx");
        assertTrue(shownBody(view), shownBody(view).contains("<a href=\"file://fileserver/docs/plan.docx\">"));
        // Calls the body view's client with the link, as tapping it would, which starts the
        // download.
        shadowOf(view.detailView.bodyView).getWebViewClient().shouldOverrideUrlLoading(view.detailView.bodyView,
                "file://fileserver/docs/plan.docx");
        // the download goes as far as the server allows and the Downloads screen lists its end
        rig.await(() -> rig.column(UncDownloadDao.UNC_MANAGER_URI, "unc_download_status", null).contains("3"), null);
        // Menu item 29 opens the downloads screen.
        shadowOf(view).clickMenuItem(29);
        UNCDownloadManagerActivity downloads = openStarted(view, UNCDownloadManagerActivity.class);
        ExpandableListView list = (ExpandableListView) downloads.findViewById(R.id.unc_list);
        // Builds the first group's row, collapsed, to read its name and status.
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("\\\\fileserver\\docs\\plan.docx", ((TextView) row.findViewById(R.id.unc_name)).getText().toString());
        // SOGo answers the document-library Search with HTTP 500
        assertEquals(downloads.getString(R.string.unc_status_failed, 500), ((TextView) row.findViewById(R.id.unc_status)).getText());
    }

    private static String deliverHtml() throws Exception {
        String subject = "Html " + System.nanoTime();
        // A raw message with CRLF line ends, a blank line between headers and body and a text/html
        // part, sent from Bob to the account; the subject is returned so callers can wait for it.
        MailFetchTest.sendmail(BOB, EasServer.EMAIL, "From: Bob <" + BOB + ">\r\nTo: " + EasServer.EMAIL
                + "\r\nSubject: " + subject + "\r\nMIME-Version: 1.0\r\nContent-Type: text/html; charset=utf-8\r\n\r\n"
                + "<html><body><p>The <b>quarterly</b> figures.</p></body></html>\r\n");
        return subject;
    }

    @Test
    public void newMailWithAttachmentReachesBob() throws Exception {
        MainView view = openList();
        // Menu item 1 opens the composer.
        shadowOf(view).clickMenuItem(1);
        Composer composer = openStarted(view, Composer.class);
        String subject = "Compose " + System.nanoTime();
        ((TextView) composer.findViewById(R.id.composer_to)).setText(BOB);
        ((TextView) composer.findViewById(R.id.composer_subject)).setText(subject);
        ((TextView) composer.findViewById(R.id.composer_body)).setText("See the notes.");

        File file = File.createTempFile("notes", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("agenda".getBytes("UTF-8"));
        }
        // the attachment goes to the SD card: one is mounted with room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        // The composer's menu item 1 opens the attachment dialog, and its attment_etc button
        // starts a file picker.
        shadowOf(composer).clickMenuItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.attment_etc).performClick();
        // Feeds the picker's result back as RESULT_OK with the temp file's Uri, as if the user had
        // picked it.
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));

        EmailItem received = sendToBob(composer, subject);
        // The first attachment bob receives keeps the temp file's name.
        assertEquals(file.getName(), received.attachments.attachments[0].displayName.getValue());
    }

    @Test
    public void mailtoAndShareFillTheComposer() throws Exception {
        // The mailto query fills subject and body; %20 is decoded, so the body starts "At noon".
        Composer mailto = Robolectric.buildActivity(Composer.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("mailto:" + BOB + "?subject=Lunch&body=At%20noon"))).setup().get();
        assertTrue(text(mailto, R.id.composer_to).contains(BOB));
        assertEquals("Lunch", text(mailto, R.id.composer_subject));
        assertTrue(text(mailto, R.id.composer_body).startsWith("At noon"));

        File file = File.createTempFile("photo", ".txt");
        // The share carries the recipient as an EXTRA_EMAIL array, plus subject, text and one
        // stream, which becomes the single attachment.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_EMAIL, new String[] {BOB}).putExtra(Intent.EXTRA_SUBJECT, "Shared")
                .putExtra(Intent.EXTRA_TEXT, "Have a look").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Composer shared = Robolectric.buildActivity(Composer.class, share).setup().get();
        assertTrue(text(shared, R.id.composer_to).contains(BOB));
        assertEquals("Shared", text(shared, R.id.composer_subject));
        assertTrue(text(shared, R.id.composer_body).contains("Have a look"));
        assertEquals(1, shared.attachments.size());

        // a share of several items left unsent stays as a draft
        String draft = "Shared " + System.nanoTime();
        // A multiple share with only a subject; pause() is the point where the unsent composer
        // keeps it.
        Robolectric.buildActivity(Composer.class, new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putExtra(Intent.EXTRA_SUBJECT, draft)).setup().pause();
        // Exactly one row with that subject must sit in the folder whose folder_type is 3.
        assertEquals(1, rig.column(MessagesContract.MESSAGES_URI, "_id",
                "subject=? AND folder_id=(SELECT folder_id FROM folders WHERE folder_type=3)", draft).size());
    }

    @Test
    public void emptyRecipientIsRefused() throws Exception {
        // A plain new message with a subject and no recipient.
        Composer composer = Robolectric.buildActivity(Composer.class,
                new Intent(Composer.ACTION_NORMAL_MESSAGE)).setup().get();
        ((TextView) composer.findViewById(R.id.composer_subject)).setText("Nobody");
        composer.findViewById(R.id.composer_send_btn).performClick();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(composer.getString(R.string.composer_no_recipient_alert),
                shadowOf(alert).getMessage().toString());
        // Refusing leaves the composer open and stores no message with that subject.
        assertFalse(composer.isFinishing());
        assertTrue(rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", "Nobody").isEmpty());
    }

    @Test
    public void replyReplyAllAndForwardReachBob() throws Exception {
        String subject = "Question " + System.nanoTime();
        MainView view = openDelivered(subject, "Can you check this?");

        // Menu item 5 replies: the reply goes to Bob and its subject gains "Re: ".
        shadowOf(view).clickMenuItem(5);
        Composer reply = openStarted(view, Composer.class);
        assertTrue(text(reply, R.id.composer_to).contains(BOB));
        assertEquals("Re: " + subject, text(reply, R.id.composer_subject));
        sendToBob(reply, "Re: " + subject);
        // the original shows as replied, then as forwarded
        String original = rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).get(0);
        // After the reply is sent, the source message's reply_action becomes "1".
        rig.await(() -> "1".equals(rig.column(MessagesContract.MESSAGES_URI, "reply_action", "_id=" + original).get(0)), null);

        // Menu item 6 replies to all: Bob stays in To, and the account's own address is left out.
        shadowOf(view).clickMenuItem(6);
        Composer replyAll = openStarted(view, Composer.class);
        assertTrue(text(replyAll, R.id.composer_to).contains(BOB));
        assertFalse(text(replyAll, R.id.composer_to).contains(EasServer.EMAIL));

        // Menu item 9 forwards: To starts empty, and only the subject's ending is checked.
        shadowOf(view).clickMenuItem(9);
        Composer forward = openStarted(view, Composer.class);
        assertEquals("", text(forward, R.id.composer_to));
        String fw = text(forward, R.id.composer_subject);
        assertTrue(fw, fw.endsWith(subject));
        ((TextView) forward.findViewById(R.id.composer_to)).setText(BOB);
        // The forwarded copy Bob gets quotes the source message's text.
        assertTrue(sendToBob(forward, fw).body.data.getValue().contains("Can you check this?"));
        // After forwarding, reply_action on the source message becomes "3".
        rig.await(() -> "3".equals(rig.column(MessagesContract.MESSAGES_URI, "reply_action", "_id=" + original).get(0)), null);
    }
}
