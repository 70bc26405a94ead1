/*
 * Streams one HTTP download to a file and reports through downloader.handler, so the thread that
 * owns that handler sees start, progress steps, success or failure as messages. A status other
 * than 200 becomes an IOException and is reported as a failure with the exception text.
 * Interruption is checked between reads: the partial file is deleted and no message is sent.
 */
package com.rentebex.motorola.mail.update;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads targetUrl into destFolder/name on the Downloader's thread and reports to its handler:
 * what 2 = progress (arg1 on a scale of 20), 0 = done, 1 = failed (obj = the message).
 */
class DownloadRunnable implements Runnable {
    final Downloader downloader;
    final String targetUrl;
    final String destFolder;
    final String name;

    DownloadRunnable(Downloader downloader, String targetUrl, String destFolder, String name) {
        this.downloader = downloader;
        this.targetUrl = targetUrl;
        this.destFolder = destFolder;
        this.name = name;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(targetUrl).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // -1 when the server sends no length; then no step beyond the first 0 is sent.
            long length = connection.getContentLength();
            in = connection.getInputStream();
            File dest = new File(destFolder, name);
            out = new FileOutputStream(dest);
            sendProgress(0);
            byte[] buffer = new byte[8192];
            long total = 0;
            int lastStep = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    out.close();
                    out = null;
                    dest.delete();
                    return;
                }
                out.write(buffer, 0, n);
                total += n;
                if (length > 0) {
                    // Progress in twentieths: 500000 of 2000000 bytes gives 500000 * 20 / 2000000
                    // = 5. A message goes out only when the step changes, so there are at most 21,
                    // counting the first 0.
                    int step = (int) (total * 20 / length);
                    if (step != lastStep) {
                        lastStep = step;
                        sendProgress(step);
                    }
                }
            }
            out.close();
            out = null;
            // After the file is complete, it is made readable by every user, not only the owner.
            dest.setReadable(true, false);
            downloader.handler.sendEmptyMessage(0);
        } catch (IOException e) {
            Message msg = downloader.handler.obtainMessage(1, e.toString());
            downloader.handler.sendMessage(msg);
        } finally {
            // Closes whatever is still open; out is set to null after its close on the normal and
            // the interrupted paths, so it is not closed twice.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // nothing left to report
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void sendProgress(int step) {
        Message msg = downloader.handler.obtainMessage(2, step, 0);
        downloader.handler.sendMessage(msg);
    }
}
