/*
 * Ignores the reported path and token and passes the Uri it is given, together with the item
 * stored at construction, to the activity's openFile.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.net.Uri;

import com.rentebex.motorola.mail.engine.ContentChangeListener;

/**
 * Opens the downloaded file once its decrypted copy is ready.
 */
class DownloadDecryptListener implements ContentChangeListener {
    final UNCDownloadManagerActivity activity;
    final DownloadItem item;

    DownloadDecryptListener(UNCDownloadManagerActivity activity, DownloadItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onChanged(String path, Uri uri, Object token) {
        activity.openFile(item, uri);
    }
}
