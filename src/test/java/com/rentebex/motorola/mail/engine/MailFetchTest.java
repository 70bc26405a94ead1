package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MessagesContract;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Attachment download, body fetch, mailbox and GAL search, as the screens start them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class MailFetchTest {
    private EngineRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new EngineRig("mailfetch");
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
    }

    /** Mails raw MIME from one address to another through the machine's sendmail. */
    public static void sendmail(String from, String to, String mime) throws Exception {
        Process p = new ProcessBuilder("/usr/sbin/sendmail", "-f", from, to).redirectErrorStream(true).start();
        try (OutputStream out = p.getOutputStream()) {
            out.write(mime.getBytes("UTF-8"));
        }
        assertEquals("sendmail", 0, p.waitFor());
    }

    /** The actions the app has broadcast so far. */
    static List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    /** Delivers a mail and syncs the Inbox until it is in the store; returns its row id. */
    static long syncIn(EngineRig rig, String subject, String mime) throws Exception {
        sendmail("bob@example.test", EasServer.EMAIL, mime);
        Intent sync = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", 2).putExtra("RunImmediately", true);
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).isEmpty(), sync);
        return Long.parseLong(rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).get(0));
    }

    @Test
    public void attachmentIsDownloadedAndBodyFetched() throws Exception {
        String subject = "Report " + System.nanoTime();
        long messageId = syncIn(rig, subject, "From: Bob <bob@example.test>\r\nTo: " + EasServer.EMAIL
                + "\r\nSubject: " + subject + "\r\nMIME-Version: 1.0\r\n"
                + "Content-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
                + "--b1\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nThe figures are attached.\r\n"
                + "--b1\r\nContent-Type: text/plain; name=\"figures.txt\"\r\n"
                + "Content-Disposition: attachment; filename=\"figures.txt\"\r\n\r\nq1=10 q2=12\r\n--b1--\r\n");
        long attachmentId = Long.parseLong(rig.column(AttachmentUtils.CONTENT_URI, "_id", "message_id=" + messageId).get(0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        SyncControllerService.startAttachmentDownload(rig.context, attachmentId);
        rig.await(() -> rig.column(AttachmentUtils.CONTENT_URI, "_data", "_id=" + attachmentId + " AND _data IS NOT NULL")
                .size() == 1 || broadcasts().contains("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_FAILED"), null);
        String path = rig.column(AttachmentUtils.CONTENT_URI, "_data", "_id=" + attachmentId).get(0);
        assertEquals("q1=10 q2=12", new String(Files.readAllBytes(Paths.get(path)), "UTF-8").trim());

        SyncControllerService.fetchMessageBody(rig.context, messageId, true, true);
        Intent sync = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", 2).putExtra("RunImmediately", true);
        rig.await(() -> broadcasts().contains("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_DONE")
                || broadcasts().contains("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_FAILED"), sync);
        assertTrue(broadcasts().contains("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_DONE"));
        assertTrue(rig.column(MessagesContract.MESSAGES_URI, "body", "_id=" + messageId).get(0)
                .contains("The figures are attached."));
    }

    @Test
    public void mailboxAndAddressListAreSearched() throws Exception {
        String word = "zebra" + System.nanoTime();
        String subject = "Search " + word;
        syncIn(rig, subject, "From: Bob <bob@example.test>\r\nTo: " + EasServer.EMAIL + "\r\nSubject: " + subject
                + "\r\n\r\nStriped " + word + "\r\n");
        String inbox = rig.column(FoldersContract.FOLDERS_URI, "_id", "folder_type=2").get(0);
        Intent search = new Intent().putExtra("FolderRowIds", new long[] {Long.parseLong(inbox)})
                .putExtra("SearchQuery", word)
                .putExtra("SearchStartDate", System.currentTimeMillis() - 86400000L)
                .putExtra("SearchEndDate", System.currentTimeMillis() + 3600000L);
        SyncControllerService.startSearchRequest(rig.context, search);
        rig.await(() -> broadcasts().contains("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_DONE")
                || broadcasts().contains("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_FAILED"), null);
        assertEquals(Arrays.asList(subject), rig.column(MessagesContract.MESSAGES_URI, "subject",
                "folder_id='rentebex:search_folder'"));

        SyncControllerService.startSearch(rig.context, "bob", 0);
        rig.await(() -> broadcasts().contains("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_DONE")
                || broadcasts().contains("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_FAILED"), null);
        assertTrue(rig.column(MailProviderColumns.SEARCH_GAL_URI, "email_address", null).contains("bob@example.test"));
    }

    /** SOGo answers ResolveRecipients only when Availability is asked for, and the app asks for none. */
    @Test
    public void resolvingRecipientsEndsAsTheServerAllows() throws Exception {
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        SyncControllerService.startRequest(rig.context, new ArrayList<String>(Arrays.asList("bob@example.test")));
        rig.await(() -> broadcasts().contains("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_FAILED")
                || broadcasts().contains("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_DONE"), null);
        assertTrue(broadcasts().contains("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_FAILED"));
    }
}
