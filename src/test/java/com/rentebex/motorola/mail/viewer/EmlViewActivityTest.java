/*
 * Opens .eml files through EmlViewActivity with an ACTION_VIEW intent of type message/rfc822 on a
 * file: URI, as an opened mail attachment does. Each test writes its bytes to the same file in the
 * files directory with eml(), builds the activity and waits through rig.await, because the message
 * is read after setup returns. The checks then read the subject, sender, the HTML handed to the
 * WebView, the info list and the saved attachment, or the toast and finishing state for a refused
 * file.
 */
package com.rentebex.motorola.mail.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.viewer.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A downloaded .eml attachment opened as the mail screen opens attachments: headers, body and its
 * attachments, with the loading dialog gone; a file that is no message is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class EmlViewActivityTest {
    /**
     * A multipart/mixed message with a UTF-8 text body and one text attachment, minutes.txt; CRLF
     * line ends throughout, as the message format requires.
     */
    private static final String EML = "From: Bob <bob@example.test>\r\n"
            + "To: Alice <alice@example.test>\r\n"
            + "Subject: Minutes of the review\r\n"
            + "Date: Mon, 14 Dec 2026 10:00:00 +0000\r\n"
            + "MIME-Version: 1.0\r\n"
            + "Content-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
            + "--b1\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nThe minutes are attached.\r\n"
            + "--b1\r\nContent-Type: text/plain; name=\"minutes.txt\"\r\n"
            + "Content-Disposition: attachment; filename=\"minutes.txt\"\r\n\r\nItem 1: budget\r\n"
            + "--b1--\r\n";

    /**
     * Reads a TextView by id from an inflated list row; this throws if the row has no view with
     * that id.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own rig and context.
     */
    private final EngineRig rig = new EngineRig("eml");
    private final Context context = rig.context;

    /** A .eml file with these bytes, as the downloaded attachment's file. */
    private File eml(byte[] content) throws Exception {
        // Every call writes to the same name, so a test's second call would overwrite its first
        // file.
        File file = new File(context.getFilesDir(), "forwarded.eml");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    @Test
    public void emlAttachmentShowsHeadersBodyAndAttachments() throws Exception {
        File file = eml(EML.getBytes("UTF-8"));
        // the downloaded attachment's file (the provider's content: URI takes the same path, but
        // Robolectric cannot close its file descriptors without java.io opened to it)
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "message/rfc822");
        // Checks that the manifest routes this intent to EmlViewActivity, so building that
        // activity directly below follows the same path a real open takes.
        assertEquals(EmlViewActivity.class.getName(),
                context.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        EmlViewActivity viewer = Robolectric.buildActivity(EmlViewActivity.class, open).setup().get();
        TextView subject = (TextView) viewer.findViewById(R.id.subject);
        // The message is read after setup returns, so the subject stays empty until that finishes.
        rig.await(() -> subject.getText().length() > 0, null);
        assertEquals("Minutes of the review", subject.getText().toString());
        // getLatestDialog is null if no dialog was ever shown, which would fail here with a
        // NullPointerException.
        assertFalse("loading dialog gone", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) viewer.findViewById(R.id.from)).getText().toString().contains("bob@example.test"));
        // The body is taken from the last loadDataWithBaseURL call, which the WebView shadow
        // records.
        String body = shadowOf((WebView) viewer.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(body, body.contains("The minutes are attached."));

        ListAdapter info = ((ListView) viewer.findViewById(R.id.message_info_listview)).getAdapter();
        // Four rows are expected; only the one at index 3 is checked, and it must hold the
        // attachment's name.
        assertEquals(4, info.getCount());
        // A FrameLayout is passed as the parent so the adapter can inflate the row against a
        // parent.
        assertEquals("minutes.txt", text(info.getView(3, null, new FrameLayout(viewer)), R.id.attachment_name));
    }

    @Test
    public void unknownCharsetIsReadAndAttachmentKeepsItsBytes() throws Exception {
        // The bytes are encoded as ISO-8859-1, so é is the single byte 0xE9, and the body declares
        // a charset, x-bogus, that no decoder knows.
        File file = eml(("From: Bob <bob@example.test>\r\nSubject: Lunch menu\r\nMIME-Version: 1.0\r\n"
                + "Content-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
                + "--b1\r\nContent-Type: text/plain; charset=x-bogus\r\n\r\nThe menu is attached.\r\n"
                + "--b1\r\nContent-Type: text/plain; name=\"menu.txt\"\r\n"
                + "Content-Disposition: attachment; filename=\"menu.txt\"\r\n\r\nCaf\u00e9\r\n"
                + "--b1--\r\n").getBytes("ISO-8859-1"));
        EmlViewActivity viewer = Robolectric.buildActivity(EmlViewActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "message/rfc822")).setup().get();
        TextView subject = (TextView) viewer.findViewById(R.id.subject);
        // Finishing also ends the wait, so a refused message fails at the assertion below instead
        // of waiting out the timeout.
        rig.await(() -> subject.getText().length() > 0 || viewer.isFinishing(), null);
        assertEquals("Lunch menu", subject.getText().toString());
        String body = shadowOf((WebView) viewer.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(body, body.contains("The menu is attached."));
        // the saved attachment has the file's own bytes
        byte[] saved = Files.readAllBytes(new File(StorageUtils.getFile(context, "eml"), "menu.txt").toPath());
        // The one byte 0xE9 decodes to é; a copy re-encoded to UTF-8 would hold the two bytes C3
        // A9 and read as two characters, failing this check.
        assertEquals("Caf\u00e9", new String(saved, "ISO-8859-1").trim());
    }

    @Test
    public void binaryFileNamedEmlIsRefused() throws Exception {
        // These bytes are not a text message, though the file name and MIME type say
        // message/rfc822.
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(eml(new byte[] {(byte) 0x89, 'P', 'N',
                'G', 0, 0, 0, 13, 0x1a, (byte) 0xff})), "message/rfc822");
        EmlViewActivity viewer = Robolectric.buildActivity(EmlViewActivity.class, open).setup().get();
        // A refused file finishes the activity, so the wait ends on finishing rather than on any
        // view.
        rig.await(() -> viewer.isFinishing(), null);
        assertEquals(context.getString(R.string.could_not_open_file), ShadowToast.getTextOfLatestToast());
    }
}
