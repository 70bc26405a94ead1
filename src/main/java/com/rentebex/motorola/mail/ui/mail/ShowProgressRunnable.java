/*
 * Posted to the UI thread by AttachmentOpenTask.onPreExecute to show the activity's static
 * progress dialog, but only when it exists, is not already showing and has a context.
 */
package com.rentebex.motorola.mail.ui.mail;

class ShowProgressRunnable implements Runnable {
    final AttachmentOpenTask task;

    ShowProgressRunnable(AttachmentOpenTask attachmentOpenTask) {
        this.task = attachmentOpenTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (UNCDownloadManagerActivity.progressDialog != null && !UNCDownloadManagerActivity.progressDialog.isShowing() && UNCDownloadManagerActivity.progressDialog.getContext() != null) {
            UNCDownloadManagerActivity.progressDialog.show();
        }
    }
}
