/*
 * Opens an attachment for the download manager screen off the UI thread and hands it to another
 * app. onPreExecute posts a runnable that shows the activity's shared progress dialog. The
 * background step resolves a local path for the first ShareTarget. Kind 0 downloads to that path
 * first and finishes through OpenFileCallback, while kind 2 builds a file intent straight away.
 * Both routes end in launchIntent, which hides the progress dialog and starts the activity,
 * retrying through a chooser with a type derived from the path if nothing handles the intent.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.rentebex.motorola.mail.engine.AccountSetup2;
import com.rentebex.motorola.mail.engine.AttachmentLoader;
import com.rentebex.motorola.mail.engine.provision.ProvisionChecks;

import java.io.File;

class AttachmentOpenTask extends AsyncTask {
    final UNCDownloadManagerActivity activity;

    AttachmentOpenTask(UNCDownloadManagerActivity uNCDownloadManagerActivity) {
        this.activity = uNCDownloadManagerActivity;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... objArr) {
        return openAttachment((ShareTarget[]) objArr);
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        Activity activity2 = this.activity;
        if (!activity2.isFinishing()) {
            activity2.runOnUiThread(new ShowProgressRunnable(this));
            super.onPreExecute();
        }
    }

    /**
     * Only the first element is read, so an empty array throws. Kinds other than 0 and 2 do
     * nothing beyond resolving the path, and the result is always null.
     */
    protected Void openAttachment(ShareTarget... shareTargetArr) {
        ShareTarget shareTarget = shareTargetArr[0];
        // The path is resolved before branching because both branches need it and launchIntent
        // uses it again for its fallback.
        String resolveLocalPath = ProvisionChecks.resolveLocalPath(this.activity, shareTarget.kind, shareTarget.uri, shareTarget.fileName);
        switch (shareTarget.kind) {
            case 0:
                // Launching is left to OpenFileCallback, which gets the same ShareTarget and path.
                AccountSetup2.downloadToFile(this.activity.getApplicationContext(), resolveLocalPath, new OpenFileCallback(this, shareTarget, resolveLocalPath), null);
                break;
            case 2:
                // Kind 2 addresses the resolved path with a plain file URI instead of going
                // through EasLocalFileProvider as the kind-0 route does.
                Uri fromFile = Uri.fromFile(new File(resolveLocalPath));
                Intent intent = shareTarget.intent;
                String str = shareTarget.mimeType;
                if (shareTarget.mimeType == null) {
                    str = "*/*";
                }
                intent.setDataAndType(fromFile, str);
                // Only a concrete MIME type is launched directly; otherwise let the user choose an app
                launchIntent((shareTarget.mimeType != null && true != "*/*".equals(shareTarget.mimeType)) ? intent : Intent.createChooser(intent, null), resolveLocalPath);
                break;
        }
        return null;
    }

    void launchIntent(Intent intent, String str) {
        Activity activity2 = this.activity;
        // Once the activity is finishing nothing happens, not even dismissing the progress dialog.
        if (!activity2.isFinishing()) {
            activity2.runOnUiThread(new DismissProgressRunnable(this));
            if (intent != null) {
                try {
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (!TextUtils.isEmpty(str)) {
                        String resolveMimeType = AttachmentLoader.resolveMimeType("application/octet-stream", str);
                        intent.setDataAndType(Uri.fromFile(new File(str)), resolveMimeType == null ? "*/*" : resolveMimeType);
                        intent.addFlags(1);
                        this.activity.startActivity(Intent.createChooser(intent, null));
                    }
                }
            }
        }
    }
}
