/*
 * Runs one download at a time on a background thread and reflects its progress and outcome in the
 * status bar. startDownload gives a DownloadRunnable this object and starts a new thread. The
 * runnable's messages reach the on* callbacks through the handler field, and those callbacks
 * become UpdateNotifications calls. fileName is kept for the completion notification.
 */
package com.rentebex.motorola.mail.update;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

public class Downloader {
    static String TAG = Downloader.class.getSimpleName();
    Context context;
    private NotificationManager notificationManager;
    private Thread thread;
    private String fileName;
    /**
     * Created along with the object, so the Downloader must be constructed on a thread that has a
     * Looper. The callbacks then run on that thread.
     */
    final Handler handler = new DownloadHandler(this);

    public Downloader(Context context, NotificationManager notificationManager) {
        this.context = context;
        this.notificationManager = notificationManager;
    }

    public void cancel() {
        // Only a thread that has not terminated is interrupted and dropped; a reference to a
        // finished thread is kept.
        if (thread != null && thread.getState() != Thread.State.TERMINATED) {
            thread.interrupt();
            thread = null;
        }
    }

    public void startDownload(String destFolder, String targetUrl, String name)
    {
        // A download that is still running is interrupted before the new one starts, so the field
        // only ever refers to the newest thread.
        if (thread != null)
        {
            if (thread.getState() != Thread.State.TERMINATED)
            {
                thread.interrupt();
                thread = null;
            }

            thread = null;
        }

        fileName = name;
        thread = new Thread(new DownloadRunnable(this, targetUrl, destFolder, name), "Downloader");
        // Download below normal priority
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thread.start();
    }

    protected void onDownloadComplete() {
        UpdateNotifications.showDownloadComplete(notificationManager, context, fileName);
    }

    protected void onProgress(int progress) {
        // Progress is shown against a maximum of 20, so a progress of 5 appears as 25 percent.
        UpdateNotifications.showDownloadProgress(notificationManager, context, 20, progress);
    }

    protected void onDownloadFailed(String message) {
        UpdateNotifications.showDownloadFailed(notificationManager, context);
    }

}
