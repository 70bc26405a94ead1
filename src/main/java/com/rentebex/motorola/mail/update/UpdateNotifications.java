/*
 * Posts the download status notifications for progress, completion and failure. All three use the
 * same notification id, 102, so each call replaces the previous one and only one download
 * notification shows at a time. The completion notification opens the downloaded package for
 * installation through buildInstallIntent. The failure notification opens SyncActivity.
 */
package com.rentebex.motorola.mail.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.SyncActivity;

import java.io.File;

public class UpdateNotifications {
    public static void showDownloadComplete(NotificationManager notificationManager, Context context,
            String fileName) {
        String title = context.getString(R.string.app_name);
        String message = context.getString(R.string.download_done_toast_message);

        // The ongoing progress notification shares id 102, so it is cancelled first and the
        // finished one is posted fresh instead of updating it.
        notificationManager.cancel(102);
        Notification notification = new Notification(R.drawable.stat_notify_download_complete,
                title, System.currentTimeMillis());
        // Tapping the notification opens the package file named fileName in the app's files
        // directory.
        notification.setLatestEventInfo(context, title, message, PendingIntent.getActivity(
                context, 0, buildInstallIntent(context, fileName), 0));

        notificationManager.notify(102,
                notification);
    }

    // Show download progress in status bar
    public static void showDownloadProgress(NotificationManager notificationManager,
            Context context, int maxProgress, int progress) {
        String title = context.getString(R.string.app_name);
        Notification notification = new Notification(R.drawable.stat_notify_downloading, title,
                System.currentTimeMillis());
        // Marked ongoing so the user cannot swipe the progress away while the download runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // Content intent without a target intent
        PendingIntent fakeEvent = PendingIntent.getActivity(context, 0, null, 0);

        RemoteViews mProgressView = new RemoteViews(context.getPackageName(),
                R.layout.download_progressbar_statusbar);
        // A maximum of 0 is replaced by 1 with progress 0, so the percentage below never divides
        // by zero.
        if (maxProgress == 0) {
            maxProgress = 1;
            progress = 0;
        }
        // Computed in float and truncated: progress 7 of 20 gives 35, and 1 of 3 gives 33.
        int percent = (int) ((float) progress / (float) maxProgress * 100);
        mProgressView.setTextViewText(R.id.text, title);
        mProgressView.setTextViewText(R.id.progress_text, String.format("%d %%", percent));
        // A progress of 0 cancels the current notification and shows an indeterminate bar. Any
        // other value shows a determinate bar.
        if (progress == 0) {
            notificationManager.cancel(102);
            mProgressView.setProgressBar(R.id.progress, maxProgress, progress, true);
        } else {
            mProgressView.setProgressBar(R.id.progress, maxProgress, progress, false);
        }
        notification.contentView = mProgressView;
        notification.contentIntent = fakeEvent;
        notificationManager.notify(102,
                notification);
    }

    public static void showDownloadFailed(NotificationManager notificationManager, Context context) {
        notificationManager.cancel(102);
        String title = context.getString(R.string.app_name);
        String message = context.getString(R.string.fail_package_update);

        Notification notification = new Notification(R.drawable.stat_notify_download_failed, title,
                System.currentTimeMillis());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, buildAppIntent(context), 0);
        // Auto-cancel removes the failure notice once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, title, message, pendingIntent);
        notificationManager.notify(102,
                notification);
    }

    public static Intent buildInstallIntent(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path is the app's internal files directory plus fileName, so the download must have
        // written the file there.
        File packageFile = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);
        Uri uri = Uri.fromFile(packageFile);
        // This MIME type lets the system package installer handle the ACTION_VIEW intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    public static Intent buildAppIntent(Context context) {
        Intent intent = new Intent(context, SyncActivity.class);
        return intent;
    }
}
