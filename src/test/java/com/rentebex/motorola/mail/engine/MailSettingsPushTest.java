package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentebex.motorola.mail.provider.MessagesContract;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Out of office, meeting responses and direct push, as the screens and the engine start them. */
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

    /** Waits for the next DONE or FAILED broadcast of the operation and returns it. */
    private Intent awaitResult(String operation) throws Exception {
        final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        final int before = sent.size();
        final Intent[] found = new Intent[1];
        rig.await(() -> {
            for (int i = before; i < sent.size(); i++) {
                String action = sent.get(i).getAction();
                if (action.equals(A + operation + "_DONE") || action.equals(A + operation + "_FAILED")) {
                    found[0] = sent.get(i);
                    return true;
                }
            }
            return false;
        }, null);
        return found[0];
    }

    private Intent getOof() throws Exception {
        SyncControllerService.startGetSettings(rig.context);
        Intent got = awaitResult("GET_OOF");
        assertEquals(A + "GET_OOF_DONE", got.getAction());
        return got;
    }

    private void setOof(int state, String message) throws Exception {
        SyncControllerService.startOutOfOffice(rig.context, new Intent().putExtra("OofState", state)
                .putExtra("InternalEnabled", state != 0).putExtra("InternalReplyMessage", message)
                .putExtra("InternalBodyType", "TEXT").putExtra("ExternalKnownReplyMessage", message)
                .putExtra("ExternalKnownBodyType", "TEXT").putExtra("ExternalUnknownReplyMessage", message)
                .putExtra("ExternalUnKnownBodyType", "TEXT"));
        Intent set = awaitResult("SET_OOF");
        assertEquals("status " + set.getIntExtra("StatusCode", 0), A + "SET_OOF_DONE", set.getAction());
    }

    @Test
    public void outOfOfficeIsReadSetAndCleared() throws Exception {
        getOof();
        setOof(1, "Away until Monday");
        Intent on = getOof();
        assertEquals(1, on.getIntExtra("OofState", -1));
        assertEquals("Away until Monday", on.getStringExtra("InternalUserReplyMessage"));
        setOof(0, "");
        assertEquals(0, getOof().getIntExtra("OofState", -1));
    }

    @Test
    public void meetingRequestIsAccepted() throws Exception {
        String uid = "mtg-" + System.nanoTime();
        String subject = "Planning " + uid;
        String start = "20301010T090000Z";
        MailFetchTest.syncIn(rig, subject, "From: Bob <bob@example.test>\r\nTo: " + EasServer.EMAIL
                + "\r\nSubject: " + subject + "\r\nMIME-Version: 1.0\r\n"
                + "Content-Type: text/calendar; method=REQUEST; charset=utf-8\r\n\r\n"
                + "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\nMETHOD:REQUEST\r\nBEGIN:VEVENT\r\n"
                + "UID:" + uid + "\r\nDTSTAMP:20260101T000000Z\r\nDTSTART:" + start + "\r\nDTEND:20301010T100000Z\r\n"
                + "SUMMARY:" + subject + "\r\nORGANIZER;CN=Bob:mailto:bob@example.test\r\n"
                + "ATTENDEE;PARTSTAT=NEEDS-ACTION;RSVP=TRUE:mailto:" + EasServer.EMAIL + "\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n");
        long id = Long.parseLong(rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).get(0));

        rig.start(new Intent(A + "MEETING_RESPONSE").setClass(rig.context, SyncControllerService.class).putExtra("ItemRowId", id).putExtra("MeetingResponseAccept", true));
        assertEquals(A + "MEETING_RESPONSES_DONE", awaitResult("MEETING_RESPONSES").getAction());
        rig.await(() -> bobHasReply(uid), null);
    }

    /** Whether bob's mailbox holds the iCalendar reply to the meeting. */
    private static boolean bobHasReply(String uid) throws Exception {
        for (String dir : new String[] {"new", "cur"}) {
            File[] files = new File("/var/vmail/bob/Maildir/" + dir).listFiles();
            for (File f : files == null ? new File[0] : files) {
                String mail = new String(Files.readAllBytes(f.toPath()), "UTF-8");
                if (mail.contains(uid) && mail.contains("REPLY")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void newMailWakesThePing() throws Exception {
        String first = "Before push " + System.nanoTime();
        MailFetchTest.syncIn(rig, first, "Subject: " + first + "\r\n\r\nfirst\r\n");
        AccountSettings.getInstance(rig.context).updateInt("ping_interval", 30);
        rig.start(new Intent(A + "START_PING").setClass(rig.context, SyncControllerService.class));
        long until = System.currentTimeMillis() + 3000;
        rig.await(() -> System.currentTimeMillis() > until, null);
        String subject = "Pushed " + System.nanoTime();
        MailFetchTest.sendmail("bob@example.test", EasServer.EMAIL, "From: Bob <bob@example.test>\r\nTo: "
                + EasServer.EMAIL + "\r\nSubject: " + subject + "\r\n\r\nwoken\r\n");
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).isEmpty(), null);
    }
}
