/*
 * Shows a notice dialog saying the user certificate is missing, replacing any dialog the activity
 * has pending. The OK button is wired to CertNotFoundOkListener.
 */
package com.rentebex.motorola.mail.smime;

import android.app.AlertDialog;

import com.rentebex.motorola.mail.R;

class CertNotFoundRunnable implements Runnable {
        final SMimeViewActivity activity;

        CertNotFoundRunnable(SMimeViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            String message = activity.self.getResources().getString(R.string.not_exist_user_cert);

            // The buffer only ever holds this one message string.
            StringBuffer sb = new StringBuffer(1024);
            sb.append(message);

            // Dismissing first matters because pendingDialog is overwritten right after, which
            // would lose the reference to a dialog still on screen.
            activity.dismissPendingDialog();

            activity.pendingDialog =  new AlertDialog.Builder(activity.self)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(R.string.notice)
                    .setMessage(sb.toString())
                    .setPositiveButton(android.R.string.ok, new CertNotFoundOkListener(this))
                    .create();
            activity.pendingDialog.show();
        }
    }
