/*
 * Opens the log file in append mode for each line, writes one timestamped line and closes the file
 * again, so no file handle is held between calls.
 */
package com.rentebex.motorola.mail.engine.wbxml;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends debug lines to a text file on external storage. Write failures are ignored.
 */
public final class DebugLog {
    private static final String FILE_NAME = "wbxml_debug.log";

    private DebugLog() {
    }

    /**
     * Synchronized on the class, so two threads never interleave their lines through this method.
     */
    public static synchronized void write(String tag, String message) {
        File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
        Writer writer = null;
        try {
            writer = new FileWriter(file, true);
            // Example: tag "Sync" and message "ok" at millisecond 1000 give the line "1000 Sync:
            // ok". FileWriter uses the platform default charset.
            writer.write(System.currentTimeMillis() + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            // logging is best effort
        } finally {
            // Closing also flushes; a failure to close is ignored, as a failed write is.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
