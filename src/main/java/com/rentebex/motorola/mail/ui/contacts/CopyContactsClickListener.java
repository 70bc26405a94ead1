/*
 * On confirmation, shows a horizontal progress dialog sized to the cursor's row count and starts
 * CopyContactsTask on a new thread, with CopyProgressUpdater linking the task to that dialog.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import com.rentebex.motorola.mail.R;

class CopyContactsClickListener implements DialogInterface.OnClickListener {
	
    final ContactsListActivity activity;
    final Cursor cursor;

    CopyContactsClickListener(ContactsListActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressDialog progress = new ProgressDialog(activity);
        // Not cancelable, so Back cannot hide the dialog while the copy runs.
        progress.setCancelable(false);
        progress.setTitle(R.string.contacts_copying);
        progress.setProgress(0);
        // The maximum is the cursor's row count; for example, 120 contacts give a bar running from
        // 0 to 120.
        progress.setMax(cursor.getCount());
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.show();

        CopyProgressUpdater progressUpdater = new CopyProgressUpdater(this, progress);

        Thread thread = new Thread(new CopyContactsTask(this, progressUpdater));
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }
}
