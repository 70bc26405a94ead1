/*
 * Runs the engine end to end against the ActiveSync server. A mail is delivered through the
 * machine's sendmail and synced into the local messages table. SyncControllerService is then asked
 * for the body, or for a recipient resolution, and the test waits on the app's broadcasts for the
 * result. Each wait is EngineRig.await with a condition, plus the SYNC_ITEMS intent where a sync
 * has to be started. The static helpers sendmail, broadcasts and syncIn are also used by
 * MailSettingsPushTest.
 */
package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentebex.motorola.mail.provider.MessagesContract;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Body fetch and recipient resolution, as the screens start them. */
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
        // -f sets the envelope sender and the one remaining argument is the recipient; stderr is
        // merged into the process's output stream.
        Process p = new ProcessBuilder("/usr/sbin/sendmail", "-f", from, to).redirectErrorStream(true).start();
        try (OutputStream out = p.getOutputStream()) {
            // Closing the stream in try-with-resources gives sendmail end of input, which must
            // happen before waitFor or the wait would not return.
            out.write(mime.getBytes("UTF-8"));
        }
        assertEquals("sendmail", 0, p.waitFor());
    }

    /** The actions the app has broadcast so far. */
    static List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        // The shadow keeps every broadcast sent since the test's application was created, in
        // order, so duplicates stay in the returned list.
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
        // The condition is a query on the subject alone, so callers must pass a subject that no
        // other mail in the store has.
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).isEmpty(), sync);
        return Long.parseLong(rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).get(0));
    }

    @Test
    public void bodyIsFetched() throws Exception {
        // nanoTime keeps the subject unique across runs, so lookups by subject match only this
        // mail even if the server mailbox still holds older ones.
        String subject = "Report " + System.nanoTime();
        long messageId = syncIn(rig, subject, "From: Bob <bob@example.test>\r\nTo: " + EasServer.EMAIL
                + "\r\nSubject: " + subject + "\r\n\r\nThe figures are attached.\r\n");
        SyncControllerService.fetchMessageBody(rig.context, messageId, true, true);
        Intent sync = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", 2).putExtra("RunImmediately", true);
        // Either outcome ends the wait, so a failed fetch ends the test at once instead of running
        // until the wait gives up; the next line then requires DONE.
        rig.await(() -> broadcasts().contains("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_DONE")
                || broadcasts().contains("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_FAILED"), sync);
        assertTrue(broadcasts().contains("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_DONE"));
        assertTrue(rig.column(MessagesContract.MESSAGES_URI, "body", "_id=" + messageId).get(0)
                .contains("The figures are attached."));
    }

    /** SOGo answers ResolveRecipients only when Availability is asked for, and the app asks for none. */
    @Test
    public void resolvingRecipientsEndsAsTheServerAllows() throws Exception {
        // A second createAccount on top of setUp's, expected to return 2 as well.
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        SyncControllerService.startRequest(rig.context, new ArrayList<String>(Arrays.asList("bob@example.test")));
        rig.await(() -> broadcasts().contains("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_FAILED")
                || broadcasts().contains("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_DONE"), null);
        assertTrue(broadcasts().contains("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_FAILED"));
    }
}
