/*
 * Install button of the dialog that SyncActivity.offerInstall builds. It forgets that dialog and
 * hands the package file to the system installer.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Installs the downloaded package (a file of the app's private files).
 */
class PackageInstallListener implements DialogInterface.OnClickListener {
    final SyncActivity activity;
    final String fileName;

    PackageInstallListener(SyncActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes on this button click, so the activity drops its reference.
        activity.packageUpdateDialog = null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This is the same folder notifyDownloadFinished downloads into, so fileName alone locates
        // the file; the package MIME type makes the system open its installer.
        intent.setDataAndType(Uri.fromFile(new File(activity.getFilesDir(), fileName)),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
