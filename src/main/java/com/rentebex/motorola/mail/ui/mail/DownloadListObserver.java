/*
 * Data-set observer that, on every change, has the download manager activity refresh its cursor
 * before the base observer handling runs.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.database.DataSetObserver;

class DownloadListObserver extends DataSetObserver {
    final UNCDownloadManagerActivity activity;
    DownloadListObserver (UNCDownloadManagerActivity act) {
        activity = act;
    }
    @Override public void onChanged () {
        activity.refreshCursor ();
        super.onChanged ();
    }
}
