/*
 * Posted to the UI thread by AttachmentOpenTask.launchIntent to hide the activity's static
 * progress dialog; it does nothing if the dialog is null or already hidden.
 */
package com.rentebex.motorola.mail.ui.mail;

class DismissProgressRunnable implements Runnable {
    final AttachmentOpenTask task;

    DismissProgressRunnable(AttachmentOpenTask attachmentOpenTask) {
        this.task = attachmentOpenTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (UNCDownloadManagerActivity.progressDialog != null && UNCDownloadManagerActivity.progressDialog.isShowing()) {
            UNCDownloadManagerActivity.progressDialog.dismiss();
        }
    }
}
