/*
 * Relays package-update events from the update process to the sync activity. It prepares the
 * progress area, shows progress, and reports downloads, errors, finish and abort; a finishing
 * activity counts as cancelled.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.update.UpdateListener;

class SyncActivityListener implements UpdateListener {
    
    final SyncActivity activity;
    
    SyncActivityListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.finishPackageUpdate(activity.placeholderView);
    }

    @Override
    public void onAbort() {
        if (null != activity.packageUpdateDialog){
            activity.packageUpdateDialog.dismiss();
        }
    }

    @Override
    public boolean isCancelled() {
        return activity.isFinishing();
    }

    @Override
    public void onError(String errorMsg) {
        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressStart() {
        activity.showProgressBar(activity.placeholderView);
    }

    @Override
    public void onDownloaded(String fileName, String packageName) {
        activity.notifyDownloadFinished(fileName, packageName);
    }

    @Override
    public void onPrepare() {
        // A ViewStub can be inflated only once, since inflating replaces it in the layout; the
        // null check makes later calls reuse the same view.
        if (activity.placeholderView == null) {
            View placeholderView = ((ViewStub)activity.findViewById(R.id.stub_package_update)).inflate();
            activity.placeholderView = placeholderView;
            ProgressBar progress = (ProgressBar) placeholderView.findViewById(R.id.progress);
            // Indeterminate, so the bar animates without a completion amount.
            progress.setIndeterminate(true);
            View cancelBtn = activity.placeholderView.findViewById(R.id.button_cancel);
            // The cancel button in the inflated area is wired to a ContactDialogClickListener
            // holding this listener.
            cancelBtn.setOnClickListener(new ContactDialogClickListener(this));
        }
    }
	
}
