/*
 * Hosts the client certificate setup view: a file field, a password field, and search, install,
 * remove and cancel buttons. Each button is wired to a listener that holds this object. Work runs
 * on a background HandlerThread through workerHandler, and results come back through
 * callbackHandler. show2 builds the AlertDialog once, shows a progress dialog and posts
 * ShowDialogTask to the worker. dispose must be the last call, since it stops the worker thread
 * and clears workerHandler.
 */
package com.rentebex.motorola.mail.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;

public class ClientCertificateDialog
{

    EditText certFileField;
    EditText certPasswordField;

    Activity activity;
    View contentView;

    private ProgressDialog progDialog;
    AlertDialog certDialog;
    AlertDialog errElogDialog;

    Handler workerHandler;
    private Looper workerLooper;
    CertificateHandler callbackHandler = new CertificateHandler(this);

    /**
     * Inflates the views before starting the worker thread. HandlerThread.getLooper waits until
     * the thread's looper exists, so workerHandler is usable on return.
     */
    public ClientCertificateDialog(Activity activity)
    {
        this.activity = activity;
        initViews();
        HandlerThread workerThread = new HandlerThread("ClientCertificateSetupUi", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerLooper = workerThread.getLooper();
        workerHandler = new Handler(workerLooper);
    }

    /**
     * Shows one toast for success, for a password mismatch or for any other failure. When exit is
     * true, the certificate dialog is also dismissed if it was built.
     */
    final void showResult(Context context, boolean success, boolean exit, int error)
    {
        if (success)
        {
            Toast.makeText(context, R.string.success_cert, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 102: the password did not match the certificate file
            if (error == 102)
            {
                Toast.makeText(activity, R.string.password_fail_cert, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(activity, R.string.fail_cert, Toast.LENGTH_SHORT).show();
            }
        }

        if (exit && certDialog != null)
        {
            certDialog.dismiss();
        }
    }

    /**
     * Dismisses any earlier progress dialog first, so at most one is held. The new one cannot be
     * canceled by the user, so hideProgress must remove it.
     */
    final void showProgress()
    {
        if (progDialog != null)
        {
            progDialog.dismiss();
            progDialog = null;
        }
        progDialog = new ProgressDialog(activity);
        progDialog.setCancelable(false);
        progDialog.setMessage(activity.getString(R.string.loading));
        progDialog.show();
    }

    /**
     * While the activity is finishing, nothing is dismissed and progDialog keeps its reference.
     */
    final void hideProgress()
    {
        if (!activity.isFinishing())
        {
            if (progDialog != null)
            {
                progDialog.dismiss();
                progDialog = null;
            }
        }
    }

    private void initViews()
    {        
        contentView = LayoutInflater.from(activity).inflate(R.layout.client_certificate, null);
        certFileField = (EditText) contentView.findViewById(R.id.cert_file);
        certPasswordField = (EditText) contentView.findViewById(R.id.cert_password);
        ImageButton searchButton = (ImageButton) contentView.findViewById(R.id.search_button);
        Button installButton = (Button) contentView.findViewById(R.id.cert_install);
        Button removeButton = (Button) contentView.findViewById(R.id.cert_remove);
        Button cancelButton = (Button) contentView.findViewById(R.id.cert_cancel);
        // Install starts disabled.
        installButton.setEnabled(false);

        searchButton.setOnClickListener(new SearchClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener2(this));
        installButton.setOnClickListener(new InstallClickListener(this));
        removeButton.setOnClickListener(new RemoveClickListener2(this));

    }

    /**
     * Handles only request 110. A result of -1 is Activity.RESULT_OK; the picked URI's path is
     * then written into the file field. A canceled result or a null intent leaves the field
     * unchanged.
     */
    public void handleActivityResult(int request, int result, Intent data)
    {
        switch (request)
        {
        case 110: // certificate file picker
            if (result == -1)
            {
                if (data != null)
                {
                    Uri uri = data.getData();
                    certFileField.setText(uri.getPath());
                }
            }
            break;
        }
    }

    /**
     * The AlertDialog is created on the first call and reused afterwards. The progress dialog is
     * shown on the calling thread before the rest is handed to ShowDialogTask on the worker
     * thread.
     */
    public void show2()
    {
        if (certDialog == null)
        {
            certDialog = (new AlertDialog.Builder(activity)).setView(contentView)
                    .setTitle(R.string.popup_certificate_setting).setIcon(R.drawable.ic_list_mail_read_signed)
                    .create();
        }
        showProgress();
        workerHandler.post(new ShowDialogTask(this));
    }

    /**
     * Dismisses whichever dialogs exist, drops pending messages 100 and 101 from the worker queue
     * and quits the worker looper. workerHandler is then null, so a later show2 would throw a
     * NullPointerException.
     */
    public void dispose()
    {
        if (certDialog != null)
        {
            certDialog.dismiss();
        }
        if (errElogDialog != null)
        {
            errElogDialog.dismiss();
        }

        workerHandler.removeMessages(100);
        workerHandler.removeMessages(101);
        workerLooper.quit();
        workerHandler = null;
    }
}
