/*
 * Shows who signed a message and lets the user have the signing certificate checked by the server.
 * onAttachmentsChanged reloads the stored certificate text into signature, and getCertificate
 * parses it on demand for the labels, the certificate dialog and validation. startValidation sets
 * state to 5 and starts a request whose progress arrives through ValidationStatusReceiver.
 * onValidationDone and onValidationFailed set state back to 1 and close the progress dialog. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.rentebex.motorola.mail.smime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.SettingsRequestTask;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.ErrorMessages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * The screen showing the signature of an S/MIME message. The signature of a message is its
 * signature_cert column, written when the signer's certificate is imported.
 */
public class SignatureInfo extends Activity {

    /**
     * 1 idle, 5 while the server validates the certificate.
     */
    int state = 1;

    /**
     * 1 when the message has no stored signature: there is nothing to validate, and cancelling a
     * dialog closes the screen. 0 otherwise.
     */
    int mode;

    /** The running validation; set while state is 5. */
    SettingsRequestTask validationTask;

    private long itemRowId;
    private String signature;
    /**
     * -1 means no validation result yet and shows an empty status line; the value stays the same
     * when the signature is reloaded.
     */
    private int certificateStatus = -1;
    private ProgressDialog progressDialog;
    private TextView infoView;
    private TextView statusView;
    private Button validateButton;
    /**
     * Message 3 is posted to it on every resume, and message 4 after each validation result.
     */
    private final Handler handler = new ValidationHandler(this);
    private ValidationStatusReceiver receiver;

    /**
     * The stored signature of the message (Activity form of loadSignature).
     */
    public static String getSignature(Activity activity, long messageId) {
        return loadSignature(activity, messageId);
    }

    /**
     * The certificate that a verification wrote as PEM into the file, or null when there is none;
     * this is what signature_cert stores.
     */
    public static String getSignature(File pemFile) {
        // A missing file yields null instead of an attempt to read it.
        if (!pemFile.exists()) {
            return null;
        }
        return MessageSignatureStore.readText(pemFile);
    }

    /**
     * The stored certificate as X.509, or null.
     */
    private X509Certificate getCertificate() {
        if (signature == null) {
            return null;
        }
        try {
            // The stored text is PEM, which is ASCII, and the X.509 CertificateFactory reads PEM
            // as well as DER; text it cannot parse gives null instead of an exception.
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signature.getBytes("US-ASCII")));
        } catch (CertificateException e) {
            return null;
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.signature_info_title);
        // -1 when the intent has no ItemRowId extra.
        itemRowId = getIntent().getLongExtra("ItemRowId", -1L);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 density-independent pixels in device pixels; for example, 32 at density 2.0 and 24 at
        // 1.5.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        infoView = new TextView(this);
        statusView = new TextView(this);
        validateButton = new Button(this);
        validateButton.setText(R.string.signature_validate);
        validateButton.setOnClickListener(new NetworkCheckClickListener(this));
        Button certificateButton = new Button(this);
        certificateButton.setText(R.string.signature_view_certificate);
        certificateButton.setOnClickListener(new SignatureInfoClickListener(this));
        layout.addView(infoView);
        layout.addView(statusView);
        layout.addView(validateButton);
        layout.addView(certificateButton);
        setContentView(layout);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.signature_validating));
        progressDialog.setCancelable(true);
        // Cancelling the progress dialog with Back goes to ProgressCancelListener, which holds
        // this activity.
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));

        receiver = new ValidationStatusReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentebex.motorola.mail.intent.action.VALIDATE_CERT_STARTED");
        filter.addAction("com.rentebex.motorola.mail.intent.action.VALIDATE_CERT_DONE");
        filter.addAction("com.rentebex.motorola.mail.intent.action.VALIDATE_CERT_FAILED");
        // Registered once per creation; onDestroy unregisters it, and without that the receiver
        // would outlive the activity.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so coming back to the screen runs the handler's message 3 again.
        handler.sendEmptyMessage(3);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sends the stored certificate to the server's ValidateCert; the result comes back through
     * ValidationStatusReceiver.
     */
    void startValidation() {
        X509Certificate cert = getCertificate();
        // There is nothing to send without a parsable certificate, and a second tap while state is
        // 5 does not start another request.
        if (cert == null || state == 5) {
            return;
        }
        try {
            // NO_WRAP keeps the DER bytes as one base64 line with no newlines.
            String encoded = android.util.Base64.encodeToString(cert.getEncoded(), android.util.Base64.NO_WRAP);
            // state is set before the request starts, so an onValidationStarted that arrives later
            // still keeps the dialog up.
            state = 5;
            progressDialog.show();
            validationTask = SyncControllerService.startGetFolders(this, new String[] { encoded }, null);
        } catch (java.security.cert.CertificateEncodingException e) {
            // An encoding error takes the same path as a server failure, with -1 shown in the
            // message.
            onValidationFailed(-1);
        }
    }

    /**
     * Shows the certificate's subject, issuer and validity in the certificate view.
     */
    void viewCertificate(Context context) {
        X509Certificate cert = getCertificate();
        if (cert == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.certificate_view, null);
        ErrorMessages.fillCertificateView(view, new X509Certificate[] { cert });
        new AlertDialog.Builder(context)
                .setTitle(R.string.signature_view_certificate)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }

    void onValidationStarted() {
        // The dialog is shown again only while a validation is marked as running and the dialog is
        // hidden.
        if (state == 5 && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * status is the server's status for the certificate; 1 means valid.
     */
    void onValidationDone(int status) {
        // Back to idle, so startValidation accepts a new request.
        state = 1;
        validationTask = null;
        // Kept for onCertificateStatusChanged; for example, 1 shows valid and 7 shows invalid with
        // 7 in the text.
        certificateStatus = status;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The screen is updated through the handler as message 4 rather than directly here.
        handler.sendEmptyMessage(4);
    }

    void onValidationFailed(int code) {
        state = 1;
        validationTask = null;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.signature_info_title)
                .setMessage(getString(R.string.signature_validation_failed, code))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Cancelling the failure dialog with Back goes to DialogCancelListener; OK only closes it.
        dialog.setOnCancelListener(new DialogCancelListener(this));
        dialog.show();
    }

    /**
     * Reloads the stored certificate of the message and shows who signed it.
     */
    void onAttachmentsChanged() {
        signature = loadSignature(this, itemRowId);
        // Recomputed on every reload, so a signature stored since the last load clears mode 1.
        mode = signature == null ? 1 : 0;
        X509Certificate cert = getCertificate();
        if (cert != null) {
            infoView.setText(getString(R.string.signature_signed_by, cert.getSubjectX500Principal().getName(),
                    cert.getIssuerX500Principal().getName()));
        } else {
            infoView.setText(R.string.signature_none);
        }
        // Validation needs a parsed certificate, so the button is off when the text is missing or
        // is not a certificate.
        validateButton.setEnabled(cert != null);
        onCertificateStatusChanged();
    }

    void onCertificateStatusChanged() {
        // Any status other than -1 and 1, including 0, is shown as invalid with its number.
        if (certificateStatus == -1) {
            statusView.setText("");
        } else if (certificateStatus == 1) {
            statusView.setText(R.string.signature_status_valid);
        } else {
            statusView.setText(getString(R.string.signature_status_invalid, certificateStatus));
        }
    }

    /**
     * The stored signature of the message, or null when it has none or the row is missing.
     */
    public static String loadSignature(Context context, long messageId) {
        String signature = null;
        // Queries the single message row by its id and reads only signature_cert.
        Cursor c = context.getContentResolver().query(
                ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, messageId),
                new String[]{"signature_cert"}, null, null, null);
        // A null cursor, a missing row or a null column value all give null.
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    signature = c.getString(0);
                }
            } finally {
                c.close();
            }
        }
        return signature;
    }
}
