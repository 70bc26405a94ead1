/*
 * Sends mail as the compose screen does, with the stored protocol version forced to 12.1. A draft
 * is saved through FolderUris.queueSave, the returned value goes to
 * SyncControllerService.fetchMessage, and the test then reads bob's server INBOX through
 * ServerMailbox until the mail arrives. After that it syncs the Sent folder to check where the
 * local copy ended up. replyAndForward repeats the send for a reply and a forward of freshly
 * delivered originals, and checks the verb the server records on each original.
 */
package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.rentebex.motorola.mail.engine.activesync.sync.EmailItem;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MessagesContract;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sending mail under protocol 12.1 as Composer does it: saved through FolderUris, then handed to SyncControllerService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class MailSendTest {
    private EngineRig rig;

    @Before
    public void setUp() {
        rig = new EngineRig("mailsend");
    }

    private void sendNewMail() throws Exception {
        // The nanoTime suffix makes this subject unique, so the later queries on subject alone
        // match only this mail.
        String subject = "Send " + System.nanoTime();
        // The attachment body is the six bytes of "agenda" written to the app's cache dir, so
        // _size below comes to 6.
        File file = new File(rig.context.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("agenda".getBytes("UTF-8"));
        }
        ContentValues attachment = new ContentValues();
        attachment.put("_display_name", "notes.txt");
        attachment.put("_size", Long.valueOf(file.length()));
        attachment.put("mime_type", "text/plain");
        attachment.put("_data", Uri.fromFile(file).toString());

        Intent params = new Intent("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL")
                .putExtra("To", "bob@example.test").putExtra("Cc", "").putExtra("Bcc", "")
                .putExtra("Subject", subject).putExtra("Body", "See the notes.")
                .putExtra("Attachments", new ContentValues[] {attachment}).putExtra("Importance", 1);
        SyncControllerService.fetchMessage(rig.context, FolderUris.queueSave(rig.context, params, -1));

        // find polls bob's INBOX through the rig's wait until a mail with this subject is there,
        // so a slow delivery waits instead of failing.
        EmailItem received = ServerMailbox.find(rig, ServerMailbox.connection("bob", "bob-pass"), "INBOX", subject);
        assertNotNull("bob received the mail", received);
        assertEquals("notes.txt", received.attachments.attachments[0].displayName.getValue());

        // The Sent folder is looked up by display name. Its _id is passed as FolderRowId so the
        // sync targets that folder.
        long sent = Long.parseLong(rig.column(FoldersContract.FOLDERS_URI, "_id", "display_name=?", "Sent").get(0));
        Intent sync = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", 2).putExtra("FolderRowId", sent).putExtra("RunImmediately", true);
        // FolderRowId is a row id in folders, while messages reference folder_id, so the subquery
        // maps one to the other before matching the subject.
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=? AND folder_id=("
                + "SELECT folder_id FROM folders WHERE _id=" + sent + ")", subject).isEmpty(), sync);
        // Counting over all folders rather than only Sent is what catches a leftover copy
        // elsewhere.
        assertEquals("no copy left in Drafts or Outbox", 1,
                rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).size());
    }

    /** Below 14.0 the code sends the older SendMail, SmartReply and SmartForward, options in the query string. */
    @Test
    public void sendReplyAndForwardUnderProtocol121() throws Exception {
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        // Set after the account exists and before any send, so every request in sendNewMail and
        // replyAndForward is made with this stored value.
        AccountSettings.getInstance(rig.context).updateString("protocol_version", "12.1");
        sendNewMail();
        replyAndForward();
    }

    private void replyAndForward() throws Exception {
        Intent sync = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", 2).putExtra("RunImmediately", true);
        // subject and answer are declared inside the loop, so each is effectively final and can be
        // captured by the lambdas below.
        for (String action : new String[] {"SAVE_REPLY_MAIL", "SAVE_FORWARD_MAIL"}) {
            String subject = "Original " + System.nanoTime();
            // A new original is delivered for each pass, so the reply and the forward never act on
            // the same message.
            EasServer.deliver(subject, "Can you check this?");
            rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).isEmpty(), sync);
            // OriginalItemRid below carries this local row id, not a server id.
            long original = Long.parseLong(rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).get(0));
            String answer = (action.equals("SAVE_REPLY_MAIL") ? "Re: " : "Fw: ") + subject;
            Intent params = new Intent("com.rentebex.motorola.mail.intent.action." + action)
                    .putExtra("To", "bob@example.test").putExtra("Cc", "").putExtra("Bcc", "")
                    .putExtra("Subject", answer).putExtra("Body", "Checked.")
                    .putExtra("Importance", 1).putExtra("OriginalItemRid", original);
            SyncControllerService.fetchMessage(rig.context, FolderUris.queueSave(rig.context, params, -1));
            EmailItem received = ServerMailbox.find(rig, ServerMailbox.connection("bob", "bob-pass"),
                    "INBOX", answer);
            assertNotNull(answer + " reached bob", received);
            // Either the quoted text in the body or an attachment counts as the original being
            // included, so a forward that attaches the original also passes.
            assertTrue("the server adds the original", received.body.data.getValue().contains("Can you check this?")
                    || received.attachments != null);
            // the server marks the original answered (1) or forwarded (3)
            EmailItem source = ServerMailbox.read(rig.context, EasServer.connection(EasServer.PASSWORD), "INBOX", subject);
            // The action name is the assertion message, so a failure shows which of the two passes
            // broke.
            assertEquals(action, action.equals("SAVE_REPLY_MAIL") ? 1 : 3, source.lastVerb.getIntValue());
        }
    }
}
