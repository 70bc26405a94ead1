/*
 * Checks that a running ping brings new mail in without an explicit sync. One mail is synced in
 * the ordinary way first. The ping is then started through SyncControllerService and given three
 * seconds. A second mail is then sent with sendmail, and the test waits for it to appear with no
 * sync intent attached to the wait, so only the ping can bring it in.
 */
package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.rentebex.motorola.mail.provider.MessagesContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Direct push, as the engine starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class MailSettingsPushTest {
    private static final String A = "com.rentebex.motorola.mail.intent.action.";
    private EngineRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new EngineRig("mailpush");
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
    }

    @Test
    public void newMailWakesThePing() throws Exception {
        String first = "Before push " + System.nanoTime();
        // Syncing first means the Inbox has already been synced before the ping starts.
        MailFetchTest.syncIn(rig, first, "Subject: " + first + "\r\n\r\nfirst\r\n");
        AccountSettings.getInstance(rig.context).updateInt("ping_interval", 30);
        rig.start(new Intent(A + "START_PING").setClass(rig.context, SyncControllerService.class));
        // The deadline is computed once, outside the lambda, so the wait below is a plain
        // three-second pause that gives the ping time to start.
        long until = System.currentTimeMillis() + 3000;
        rig.await(() -> System.currentTimeMillis() > until, null);
        String subject = "Pushed " + System.nanoTime();
        MailFetchTest.sendmail("bob@example.test", EasServer.EMAIL, "From: Bob <bob@example.test>\r\nTo: "
                + EasServer.EMAIL + "\r\nSubject: " + subject + "\r\n\r\nwoken\r\n");
        // Null is passed instead of a SYNC_ITEMS intent, so the mail can only arrive through the
        // running ping.
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).isEmpty(), null);
    }
}
