/*
 * Writes a small text file into the app's files directory and builds a provider URI from its
 * absolute path. It then reads the file back through the content resolver twice: once as a byte
 * stream to compare the text, and once as a query for its openable display name.
 */
package com.rentebex.motorola.mail.providers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded attachment is handed to viewers through the local file provider's URI. */
@RunWith(RobolectricTestRunner.class)
public class EasLocalFileProviderTest {

    @Test
    public void attachmentIsServedByItsUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The text is encoded as UTF-8 here and decoded the same way below, so both sides
            // compare the same 17 characters.
            out.write("quarterly figures".getBytes("UTF-8"));
        }
        Uri uri = EasLocalFileProvider.buildUri(file.getAbsolutePath());
        // A 64-byte buffer easily holds the 17-byte text. The test expects one read to return all
        // of it, and the decoded string is bounded by the count read returned.
        byte[] data = new byte[64];
        int length;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            length = in.read(data);
        }
        assertEquals("quarterly figures", new String(data, 0, length, "UTF-8"));
        // Only the display-name column is asked for, so it is column 0 of the single row. It must
        // be the bare file name, not the absolute path the URI was built from.
        Cursor c = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
        c.moveToFirst();
        assertEquals("report.txt", c.getString(0));
        c.close();
    }
}
