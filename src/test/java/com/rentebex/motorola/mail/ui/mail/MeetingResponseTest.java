/*
 * Plays a meeting round trip between two server accounts: a raw iCalendar REQUEST mail from alice
 * is delivered to bob, and the test, signed in as bob, opens it in MainView and accepts it from
 * the meeting buttons. It then waits for the app's meeting-responses-done broadcast and looks in
 * alice's server inbox for the reply the server sends. The helpers from MailScreensTest and
 * ServerMailbox do the refreshing, tapping and searching.
 */
package com.rentebex.motorola.mail.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.MailFetchTest;
import com.rentebex.motorola.mail.engine.ServerMailbox;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.engine.activesync.sync.EmailItem;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Bob answers alice's meeting request from the mail's meeting buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class MeetingResponseTest {
    /**
     * Rig signed in as bob, so the main screen shows bob's inbox.
     */
    private EngineRig rig;

    @Before
    public void setUp() throws Exception {
        // The rig is signed in with bob's server account, the attendee named in the request.
        rig = EngineRig.signedIn("meetingbob", EasServer.account("bob", "bob-pass"));
    }

    @After
    public void tearDown() {
        // Resets the static paid flag so it does not leak into the next test.
        PayPalUseUtil.setPaid(false);
    }

    @Test
    public void bobAcceptsTheRequestAndAliceGetsTheReply() throws Exception {
        String title = "Review " + System.nanoTime();
        // The body is a calendar part with method REQUEST and bob as an attendee with RSVP set,
        // which is what makes the mail show meeting buttons; the random UID and nanoTime title
        // keep each run a separate meeting.
        MailFetchTest.sendmail("alice@example.test", "bob@example.test", "From: Alice <alice@example.test>\r\n"
                + "To: bob@example.test\r\nSubject: " + title + "\r\nMIME-Version: 1.0\r\n"
                + "Content-Type: text/calendar; charset=utf-8; method=REQUEST\r\n\r\nBEGIN:VCALENDAR\r\nMETHOD:REQUEST\r\n"
                + "PRODID:-//test//EN\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:" + UUID.randomUUID()
                + "\r\nDTSTAMP:20261201T090000Z\r\nDTSTART:20271201T100000Z\r\nDTEND:20271201T110000Z\r\nSUMMARY:" + title
                + "\r\nORGANIZER:mailto:alice@example.test\r\nATTENDEE;PARTSTAT=NEEDS-ACTION;RSVP=TRUE:mailto:bob@example.test"
                + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(rig.context, MainView.class.getName()).putExtra("DON_MOVE_WIZARD", true);
        MainView view = Robolectric.buildActivity(MainView.class, launch).setup().get();
        // The refresh repeats until the title is listed, since delivery through sendmail reaches
        // the server mailbox asynchronously.
        MailScreensTest.refreshUntilShown(rig, view, title);
        MailScreensTest.tap(rig, view, title);

        // the request shows its answer buttons; accept, and send the answer now
        View accept = view.detailView.findViewById(R.id.accpet);
        assertEquals(View.VISIBLE, view.detailView.findViewById(R.id.meeting_button_group_layout).getVisibility());
        accept.performClick();
        // Item 0 of the latest dialog is the choice picked here to send the answer now.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // Running the main looper lets the click's UI update happen before the button group is
        // checked again.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view.detailView.findViewById(R.id.meeting_button_group_layout).getVisibility());

        // The broadcast list is scanned on each try, and the wait ends at the first
        // MEETING_RESPONSES_DONE action.
        rig.await(() -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("com.rentebex.motorola.mail.intent.action.MEETING_RESPONSES_DONE".equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        }, null);
        // the server takes the answer and mails alice the reply itself (it asks for no reply mail from the app)
        EmailItem reply = ServerMailbox.find(rig, ServerMailbox.connection("alice", "alice-pass"), "INBOX",
                "Accepted invitation: \"" + title + "\"");
        assertNotNull(reply);
        // The message class is passed as the assertion message, so a failure shows which class
        // arrived instead of a positive response.
        assertTrue(reply.messageClass.getText(), reply.messageClass.getText().startsWith("IPM.Schedule.Meeting.Resp.Pos"));
    }
}
