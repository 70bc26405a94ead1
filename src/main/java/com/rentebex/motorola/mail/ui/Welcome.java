/*
 * Runs first-time account setup. onResume sends the user to SyncActivity when a default account
 * already exists, blocks the user with an alert when a model-restriction check fails, or asks for
 * the license agreement. Otherwise the user moves through two layouts: a first form with e-mail,
 * user id and password, and a detail form with server, domain, device type and SSL and
 * client-certificate boxes. accountMode selects which layout bindViews wires up. submitAccount
 * packs the input into a Properties object for SyncStarter.startAsync, and replies arrive through
 * handler. handleSuccess then starts the first sync and leads to openDashboard; handleFailure
 * shows an error, an SSL warning, a lock-password setup or the detail form. Form values live in
 * static fields, so they survive the setContentView swaps.
 */
package com.rentebex.motorola.mail.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.motorola.mail.Address;
import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.RestrictedModels;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.dashboard.RentebexDashBoard;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.SyncStarter;
import com.rentebex.motorola.mail.engine.protocol.command.SessionSetup;
import com.rentebex.motorola.mail.engine.provision.ChooseLockPasswordActivity;
import com.rentebex.motorola.mail.engine.provision.ProvisionManager;
import com.rentebex.motorola.mail.paypal.util.PayPalUse;
import com.rentebex.motorola.mail.ui.common.LockActivity;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * The activities that manage user account
 * 
 */
public class Welcome extends LockActivity implements DialogInterface.OnDismissListener, 
                                                     TextChangeListener {

    /**
     * Trimmed e-mail address taken from whichever form is showing. It is static, so every instance
     * shares it and it outlives layout swaps. openDashboard and the back key reset it to null.
     */
    static String emailAddress;
    /**
     * userId may carry a domain prefix before a backslash or slash, which showDetailForm splits
     * off. bindViews fills deviceType from AccountSettings.getDeviceType whenever it is empty.
     */
    static String userId, deviceType;
    // 0: welcome screen, 1: e-mail address and user id form, 2: account detail form
    static int accountMode;
    /**
     * Certificate data from a -4 failure, handed to the SSL warning's buttons.
     * fillCertificateFields casts it to an X509Certificate array, so any other type fails there.
     */
    static Object pendingSslInfo;
    /**
     * SSL starts on and client certificates start off. handleSuccess, handleFailure and goBack
     * copy the check-box states into these flags, and bindViews and showDetailForm push them back
     * into the boxes.
     */
    private static boolean useSsl = true;
    private static boolean useClientCert = false;
    public static String tag = Welcome.class.getSimpleName();
    /**
     * Only read by showActivationFailure to pick its toast text; the only assignment in this class
     * is the reset to false in onCreate.
     */
    boolean activated = false;

    /**
     * Which widgets are non-null depends on the layout last bound by bindViews. Mode 1 binds
     * emailEdit, userIdEdit and passwordEdit and nulls domainEdit, serverAddressView and both
     * check boxes. Mode 2 binds the detail views instead.
     */
    EditText emailEdit, userIdEdit ,deviceTypeEdit , passwordEdit;
    EditText domainEdit;
    TextView addressView, userIdView;
    ServerAddressView serverAddressView;
    
    CheckBox sslCheckBox;
    CheckBox clientCertCheckBox;
    ClientCertificateDialog controller;
    private String savedHost = "", savedDomain 
                            = "", savedPassword 
                            = "", 
                            savedDeviceType = "",
                            savedEmail = "", 
                            savedUserId = "";
    private int sslMode = 2;
    private int clientCertMode = 2;

    /**
     * Replaced with a fresh instance by bindViews and startRegistration; its message changes from
     * verifying to synchronizing.
     */
    ProgressDialog progressDialog;
    private String password;

    /**
     * Snapshots of the server and domain fields, taken in showDetailForm and goBack so they can be
     * restored after a layout swap. In mode 1, submitAccount sends them only when they are
     * non-empty.
     */
    String host, domain;
    private AlertDialog alertDialog;
    /**
     * Receives the outcome of both startAsync and startSyncIfPossible, so verification and
     * first-sync results arrive at the same handler.
     */
    final Handler handler = new VerifyHandler(this);

    
    /**
     * Non-cancelable progress dialog whose only exit is a cancel button wired to
     * LicenseAgreedListener.
     */
    ProgressDialog registerDialog;
    private AlertDialog sslWarningDialog;
    private AlertDialog certificateDialog;
    private AlertDialog licenseDialog;

    /**
     * Properties delivered by a success message. startRegistration reuses them, including when it
     * reruns after the lock-password screen returns OK.
     */
    Properties accountProperties;
    private boolean busy = false;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // accountMode is reset to 0 right before the switch, so the switch picks the welcome
        // layout here. The detail layout is reached later through showDetailForm, which sets mode
        // 2 before binding views.
        accountMode = 0;
        activated = false;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.verify_account));
        SessionSetup.setup(this, false);
        switch (accountMode) {
            case 1:
                setContentView(R.layout.add_account);
                break;
            case 2:
                setContentView(R.layout.add_account_detail);
                break;
            default:
                setContentView(R.layout.welcome);
                setTitle(R.string.welcome);
                break; 
         }
        // The register dialog is built once per instance, before any listener can ask for it.
        setupRegisterDialog();
        ((Button)findViewById(R.id.NextButton)).setOnClickListener(new AddAccountClickListener(this));
        // Created last. onDestroy disposes it, and onActivityResult forwards every result to it.
        controller = new ClientCertificateDialog(this);
    } 
    
    private void setupRegisterDialog() {
    	Resources res = getResources();
    	registerDialog = new ProgressDialog(this);
    	registerDialog.setCancelable(false);
        registerDialog.setMessage(res.getString(R.string.activation_registering));
        registerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                res.getString(android.R.string.cancel), new LicenseAgreedListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // controller is assigned only at the end of onCreate, hence the null check before
        // disposing it.
        if (controller != null)
            controller.dispose();
    	super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    } 
    
    @Override
    protected void onResume() {
        super.onResume();
        // In device-manager mode a ProvisionManager is asked isPasswordSet. The boolean result is
        // discarded here, so only the call's own side effects matter.
        if (ProvisionManager.isDeviceManager()) {
            ProvisionManager pm = new ProvisionManager(this, false);
            pm.isPasswordSet();
        }
        // If checkReady returns false, the activity ends before any account or license check runs.
        if (!PayPalUse.checkReady(this)) {
            finish();
            return;
        }
        
        // With an account already configured, the setup forms are never shown: control moves to
        // SyncActivity and this activity finishes.
        if(AccountSettings.hasDefaultAccount(this))
        {
            /* check to see if we return from the session check
             * if we do, pass the error message back to the caller
             * activity, so that the error code can be displayed
             */
            Intent thisIntent = getIntent();
            Intent intent = new Intent(Intent.ACTION_VIEW);
             
            intent.setClass(this, SyncActivity.class);
            // add the HttpUnauthorized status code to the intent
            if (thisIntent != null) {
                // -1 is the default for a missing HttpStatusCode extra. Any other value, for
                // example 401, is copied unchanged into the forwarded intent, which is then
                // started single-top in a new task.
                int error = thisIntent.getIntExtra("HttpStatusCode", -1);
                if (error != -1) {
                    intent.putExtra("HttpStatusCode", error);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP 
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            // Dismissed before leaving so the verify dialog does not outlive this finishing
            // activity.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            startActivity(intent);
            finish();

            return;
        }
        
        // requireLicense becomes true only in the branch that returns right away, so the later
        // license check in practice depends on the stored flag alone.
        boolean requireLicense = false;
        // Runs only when a model list exists and the current model is absent from it, because
        // isModelRestricted returns true on a match. The alert is not cancelable; its message
        // names the first listed model and appends the current model in brackets. Its OK button
        // uses LicenseExitListener, and returning here skips the license agreement.
        if(RestrictedModels.models != null && !isModelRestricted()){
            requireLicense = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(Welcome.this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setMessage(this.getString(R.string.model_restriction_violation_fmt,
                    RestrictedModels.models[0])+"["+RestrictedModels.currentModel+"]");
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new LicenseExitListener(this));
            builder.show();
            return;
            
        }

        SharedPreferences pr = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The flag defaults to false, so a device with no stored agreement is shown the license
        // dialog.
        boolean agree = pr.getBoolean("preference_license_agreement", false);
        if (!agree && !requireLicense) {
            showLicenseAgreement();
            return;
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the ChooseLockPasswordActivity launch in handleFailure. An OK
        // result retries startRegistration with the stored accountProperties.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK)
                    startRegistration();
                break;
        }
        // Every result, including request 100, is also passed to the client-certificate
        // controller, which decides for itself whether the result concerns it.
        controller.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scans the model list with equals and returns true on the first entry equal to the current
     * model. It returns false when the list is null or nothing matches.
     */
    private boolean isModelRestricted() {
        if(RestrictedModels.models != null){
            for(String currModel : RestrictedModels.models){
                if(currModel.equals(RestrictedModels.currentModel)){
                   return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Ends the activity when any dialog that registered this activity as its dismiss listener
        // closes.
        finish();
    }

    
    private void showLicenseAgreement() {
        // licenseDialog guards against building the agreement twice per instance. It holds the
        // instance from create(), while show() builds and displays its own instance from the same
        // builder.
        if (licenseDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            try {
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setTitle(R.string.license_agreement_title);
                builder.setMessage(readLicenseText());
                builder.setPositiveButton(
                        R.string.license_agreement_accept_btn, new LicenseAcceptListener(this));
                builder.setNegativeButton(
                        R.string.license_agreement_cancel_btn, new LicenseDeclineListener(this));
                builder.setOnCancelListener(new LicenseCancelListener(this));
                licenseDialog = builder.create();
                builder.show();
            } catch (RuntimeException e) {
                // readLicenseText turns an IOException into a RuntimeException, so an unreadable
                // asset ends the activity here instead of showing a dialog.
                finish();
            }
        }
    }

    /**
     * Read the license text (assets/license_asset.txt) into a String, to be presented to the
     * user.
     */
    private String readLicenseText() {
        try {
            // The buffer is sized by available() and filled by a single read. The bytes are
            // decoded with the platform default charset.
            InputStream in = getAssets().open("license_asset.txt");
            int available = in.available();
            byte[] readBuffer = new byte[available];
            in.read(readBuffer);
            in.close();
            return new String(readBuffer);
        } catch (IOException e) {
            // Rethrown unchecked so the RuntimeException catch in showLicenseAgreement can finish
            // the activity.
            throw new RuntimeException(e);
        }
    }

    final void showActivationFailure()
    {
        // The toast text depends on activated; in both cases the activity finishes afterwards.
        if(activated)
            Toast.makeText(Welcome.this, getString(R.string.activiation_no_message), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(Welcome.this, getString(R.string.activation_fail_message), Toast.LENGTH_LONG).show();
        
        finish();
    }

    
    final void saveActivationCode(String code)
    {
        SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(Welcome.this);
        SharedPreferences.Editor ed = pr.edit();
        // Stored under preference_license_activation. commit writes synchronously before the
        // method returns.
        ed.putString("preference_license_activation", code);
        ed.commit();
    }

    /**
     * do all the neccessary stuff once user gets verified.
     * @param message - The succesfful message passed from the VerifyHandler 
     */
    void handleSuccess(Message message) {

        // Skipped while finishing so no dialog call is made on a window that is going away.
        if ((!isFinishing()) && (progressDialog.isShowing())) 
            progressDialog.dismiss();

        // In mode 1 only the e-mail and user id are read, and deviceType keeps the value bindViews
        // set. Mode 2 also captures the device type and both check boxes.
        if (Welcome.accountMode == 1) {
            emailAddress = emailEdit.getText().toString();
            userId = userIdEdit.getText().toString();
        } else {
            emailAddress = addressView.getText().toString();
            userId = userIdView.getText().toString();
            deviceType = deviceTypeEdit.getText().toString();
            useSsl = sslCheckBox.isChecked();
            useClientCert = clientCertCheckBox.isChecked();
        }
        // Trimming removes surrounding whitespace, e.g. " bob " becomes "bob". The null checks
        // keep the trim safe if a static was never set.
        if (emailAddress != null) emailAddress = emailAddress.trim();
        if (userId != null) userId = userId.trim();
        if (deviceType != null) deviceType = deviceType.trim();
        password = passwordEdit.getText().toString();

        //We already have the account properties do an account sync
        accountProperties = (Properties)message.obj;
        // Assumes a success message carries a Properties object in obj; the cast above throws for
        // any other type.
        startRegistration();
    }

    /**
     * Start the registration
     */
    final void startRegistration() {
        
        // A fresh dialog replaces the verify dialog and says synchronizing. It is skipped while
        // finishing to avoid showing a window on a dying activity.
        if (!isFinishing()) {    
            progressDialog = null;
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.synchronizing));
            progressDialog.show();
        }
        // startSyncIfPossible creates the account from accountProperties and runs the first sync,
        // reporting back to the same handler used for verification.
        SyncStarter syncStarter = new SyncStarter(getApplicationContext());
        // Create account and do the first sync
        syncStarter.startSyncIfPossible(accountProperties, handler);
    }

    final void openDashboard()
    {
        if ((!isFinishing()) && (progressDialog.isShowing())) 
            progressDialog.dismiss();

        // Category settings are enabled before the dashboard opens.
        CategoryEnableSettingsActivity.enableCategories(this);
        
        // finish only schedules the teardown, so the static reset and the dashboard launch below
        // still run.
        finish();
        
        // Resets the shared form state so a later setup pass does not show this account's e-mail,
        // user id or device type.
        accountMode = 1;
        deviceType = userId = emailAddress = null;

        Intent intent = new Intent(this, RentebexDashBoard.class);
        // CLEAR_TOP with SINGLE_TOP reuses a dashboard already on the back stack and drops the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    /**
     * Handle a failed verification.
     * @param message - The message passed from the VerifyHandler 
     */
    void handleFailure(Message message) {

        // Captures the form exactly as handleSuccess does, so showDetailForm and the SSL retry see
        // the latest input.
        if (progressDialog.isShowing()) progressDialog.dismiss();

        if (Welcome.accountMode == 1) {
            emailAddress = emailEdit.getText().toString();
            userId = userIdEdit.getText().toString();
        } else {
            emailAddress = addressView.getText().toString();
            userId = userIdView.getText().toString();
            deviceType = deviceTypeEdit.getText().toString();
            useSsl = sslCheckBox.isChecked();
            useClientCert = clientCertCheckBox.isChecked();
        }
        if (emailAddress != null) emailAddress = emailAddress.trim();
        if (userId != null) userId = userId.trim();
        if (deviceType != null) deviceType = deviceType.trim();
        password = passwordEdit.getText().toString();

        /**
         * SSL certificate problems will show up as -4
         */
        if (message.arg1 == -4) {
            pendingSslInfo = message.obj; // Save for dialog result callback
            showSslWarning(pendingSslInfo);
        } else if(message.arg1 == -17) {
            if(ProvisionManager.isDeviceManager()) {
                ProvisionManager pm = new ProvisionManager(this, false);
                pm.setProvisionEnabled(false);
            } else {
                Intent i = new Intent(this, ChooseLockPasswordActivity.class);
                startActivityForResult(i, 100);
            }
        } else {
            // Every other code gets an error dialog. Codes -7 and -107 leave the current layout in
            // place; all others switch to the detail form.
            showErrorDialog(message.arg1);
            /**
             * Jump to the detail form for all other error codes
             */
            if ((message.arg1 != -7) &&
                (message.arg1 != -107)) {
                showDetailForm();
            }
        }
    }

    /** 
     * Show detail account form
     */
    final void showDetailForm() {
        // Set before bindViews, because bindViews decides which views to bind from accountMode.
        accountMode = 2;
        
        // Snapshots are read from the old layout's views before setContentView replaces them. In
        // mode 1 bindViews nulls both views, so the earlier host and domain values are kept.
        if (domainEdit != null)
            domain    = domainEdit.getText().toString();
        
        if (serverAddressView != null)
            host = serverAddressView.getText().toString();
        
        setContentView(R.layout.add_account_detail);
        bindViews();
        // Restores everything captured so far into the freshly bound detail views.
        addressView.setText(emailAddress);
        passwordEdit.setText(password);
        domainEdit.setText(domain);
        serverAddressView.setText(host);
        sslCheckBox.setChecked(useSsl);
        clientCertCheckBox.setChecked(useClientCert);
        
        String[] splitUserId = null;
        // parse uid if it has a domain name specified
        if (userId != null) {
            // Splits on the first backslash or slash into at most two parts. "CORP\bob" gives
            // ["CORP", "bob"], so the domain field gets CORP and the user id bob. "a/b/c" gives
            // ["a", "b/c"], and "bob" gives ["bob"].
            splitUserId = userId.split("\\\\|/", 2);
        }
        // if uid has a domain name specified        
        if (splitUserId != null) {
            if (splitUserId.length > 1)   {
                if (domainEdit != null)
                    domainEdit.setText(splitUserId[0]);
                if (userIdEdit != null)
                    userIdEdit.setText(splitUserId[1]);
                userIdView.setText(splitUserId[1]);
            }
            else {
                userIdView.setText(splitUserId[0]);
            }
            String[] domain = emailAddress.split("@");
            if (domain.length > 1) {
	            String serverAddrHint = getString(R.string.server_address_hint) + domain[1];
	            serverAddressView.setHint(serverAddrHint);
	            serverAddressView.setupAutoComplete(this);
            }
            // Focus goes to the server field, the one the user most likely still has to fill.
            serverAddressView.requestFocus();
        }
    }   
   
    /*
     * when text field is entered for detail account input, 
     * if user types "." automatically fill in the domain name.  
     */
    @Override
    public void onTextChanged(View view, CharSequence s) {
        
        // view is cast to EditText, so it must be one. The completion below always edits
        // serverAddressView, whichever view fired the event.
        EditText inputEdit = (EditText)view;
        String input = inputEdit.getText().toString();
        if (input.length() >= 1) {
            char lastInput = input.charAt(input.length() - 1);
            int periodPos = input.indexOf(".");
            if (lastInput == '.' && 
                    periodPos == inputEdit.getSelectionEnd() - 1 && 
                    periodPos + 1 == input.length() &&
                    periodPos != 0 && 
                    !TextUtils.isEmpty(emailAddress)) {
                    String[] addr = emailAddress.split("@");
                    if (addr.length > 1) {
	                    serverAddressView.append(addr[1]);
	                    serverAddressView.setSelection(
	                            periodPos + 1, serverAddressView.length());
                    }
            }
            // The selection start is read after any append above, so it reflects the updated
            // server field.
            int serverSelPos = serverAddressView.getSelectionStart();
            // Second completion: the first period must be inside the text with the cursor past it.
            // The part after the first period must be a strict prefix of the e-mail domain.
            if (periodPos > 0 && periodPos < input.length() - 1 && serverSelPos > periodPos) {
                String[] serverAddr = input.split("\\.", 2);
                if (emailAddress != null) {
                    String[] emailAddr = emailAddress.split("@");
                    if (serverAddr.length >= 2 && emailAddr.length >= 2) {
                        if (!serverAddr[1].equals(emailAddr[1])) {
                            // Math.min keeps substring in range when the typed tail is longer than
                            // the domain; in that case the comparison simply fails.
                            if (serverAddr[1].equals(emailAddr[1].substring(0,
                                    Math.min(emailAddr[1].length(), 
                                            serverAddr[1].length())))) {
                                serverAddressView.append(emailAddr[1].substring(
                                                serverSelPos - periodPos - 1,
                                                emailAddr[1].length()));
                                serverAddressView.setSelection(serverSelPos, 
                                        serverAddressView.getText().length());
                            }
                        }
                    }
                }
            }
        }
    }

    private void showErrorDialog(int messageId) {
        // The message defaults to the generic verify failure. Both branches below overwrite it
        // before showing the dialog.
        alertDialog = new AlertDialog.Builder(Welcome.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(R.string.verify_failure)
                .create();
        // Outside mode 1, or for codes -7 and -107, the code-specific text from ErrorMessages is
        // shown with a second button that reports logs. In mode 1 every other code shows only the
        // generic message.
        if ((Welcome.accountMode != 1) ||
            (messageId == -7) ||
            (messageId == -107)) {  
            alertDialog.setMessage(ErrorMessages.getMessage(this, 0, messageId));
            alertDialog.setButton2(getString(R.string.menu_report_logs), 
                    new ReportLogsListener(this));
            alertDialog.show();
        }
        else {
            alertDialog.setMessage(getResources().getString(R.string.verify_failure));
            alertDialog.show();
        }
    }

    /**
     * Helper function to package the event logs with some basic information and
     * email it to our support email address.
     */
    final void sendEventLogs() {
        // Each device field is formatted in its own try, so a failure replaces only that line with
        // a marker. The marker text has no trailing newline.
        StringBuffer sb = new StringBuffer();
        sb.append("\n\n");
        try {
            sb.append(String.format("Brand : %s\n", Build.BRAND));
        } catch(NullPointerException e) {
            sb.append("Brand exception");
        }
        try {
            sb.append(String.format("SDK Version : %s\n", Build.VERSION.SDK));
        } catch(NullPointerException e) {
            sb.append("SDK Version exception");
        }
        try {
            sb.append(String.format("Release Version : %s\n", Build.VERSION.RELEASE));
        } catch(NullPointerException e) {
            sb.append("Release Version exception");
        }
        try {
            sb.append(String.format("Model : %s\n", Build.MODEL));
        } catch(NullPointerException e) {
            sb.append("Model exception");
        }
        try {
            sb.append(String.format("Acme version : %s\n", getString(R.string.version)));
        } catch(NullPointerException e) {
            sb.append("Acme version exception");
        }
        
        // EventLog appends its dump to the same buffer after the device summary.
        EventLog.dumpEventLog(this, sb);
        // A mailto SENDTO intent to the fixed support address carries the subject and the whole
        // buffer as its body. The chooser lets the user pick the mail app.
        Intent i = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "mail.support@acme.example", null));
        i.putExtra(Intent.EXTRA_SUBJECT, "[Acme Mail] Event Logs");
        i.putExtra(Intent.EXTRA_TEXT, sb.toString());
        startActivity(Intent.createChooser(i, null));
    }
    
    void showSslWarning(Object sslInfo) {
        
        // The progress dialog is closed first so the warning is not hidden behind it.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        
        // A null sslInfo shows nothing.
        if (sslInfo != null) {
            // The SyncStarter is handed to the continue button so that button can retry with the
            // certificate data.
            SyncStarter syncStarter = new SyncStarter(getApplicationContext());
            
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.ssl_warnings, null);
    
            // The dialog has three buttons: continue with sslInfo, view the certificate, or
            // cancel. Each gets this activity so it can call back into it.
            sslWarningDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.security_warning)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setView(dialogView)
                .setPositiveButton(R.string.button_continue, 
                                   new SslContinueListener2(this, sslInfo, syncStarter))
                .setNeutralButton(R.string.view_certificate, 
                                   new ViewCertificateListener2(this, sslInfo))
                .setNegativeButton(android.R.string.cancel, new SslCancelListener2(this))
                .create();
            if (sslWarningDialog != null) sslWarningDialog.show();
        }        
    }

    final void showCertificate(Object sslInfo) {

        if (sslInfo != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.certificate_view, null);
            certificateDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.ssl_certificate)
                .setIcon(R.drawable.ic_dialog_certificate_partially_secure)
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton(getResources().getString(android.R.string.ok), 
                                    new CertificateOkListener2(this, sslInfo))
                .create();
            // The dialog is shown before its fields are filled. dialogView is the view already set
            // on the dialog, so the later setText calls update what the user sees.
            certificateDialog.show();
            fillCertificateFields(dialogView, sslInfo);
        }
    }
    
    private void fillCertificateFields(View v, Object sslInfo) {
        
        if (sslInfo != null) {
            
            TextView toName              = (TextView) v.findViewById(R.id.to_name);
            TextView toOrganization      = (TextView) v.findViewById(R.id.to_organization);
            TextView toOrganizationUnit  = (TextView) v.findViewById(R.id.to_organization_unit);
            TextView byName              = (TextView) v.findViewById(R.id.by_name);
            TextView byOrganization      = (TextView) v.findViewById(R.id.by_organization);
            TextView byOrganizationUnit  = (TextView) v.findViewById(R.id.by_organization_unit);
            TextView issuedOn            = (TextView) v.findViewById(R.id.issued_on);
            TextView expiresOn           = (TextView) v.findViewById(R.id.expires_on);

            // sslInfo must be an X509Certificate array. Only the first certificate in the array,
            // the server's own, is shown. A field that cannot be extracted
            // keeps the layout's own text.
            X509Certificate[] certs = (X509Certificate[]) sslInfo;
            // Math.min caps the loop at one pass, so only element 0 is read. An empty array leaves
            // every field with the layout's text.
            for (int i = 0, count = Math.min(certs.length, 1); i < count; i++) {
        	    X509Certificate cert = certs[i];
                // Types 0, 1 and 2 select the CN, O and OU values; the same three lookups are
                // repeated on the issuer DN below.
                String name = extractCertField(cert.getSubjectDN().toString(), 0);
                if (name != null) toName.setText(name);
                
                String org = extractCertField(cert.getSubjectDN().toString(), 1);
                if (org != null) toOrganization.setText(org);
                
                String orgUnit = extractCertField(cert.getSubjectDN().toString(), 2);
                if (orgUnit != null) toOrganizationUnit.setText(orgUnit);
                
                name = extractCertField(cert.getIssuerDN().toString(), 0);
                if (name != null) byName.setText(name);
                
                org = extractCertField(cert.getIssuerDN().toString(), 1);
                if (org != null) byOrganization.setText(org);
                
                orgUnit = extractCertField(cert.getIssuerDN().toString(), 2);
                if (orgUnit != null) byOrganizationUnit.setText(orgUnit);
                
                // Validity start and end are formatted as month-day-year.
                String t = formatDate(cert.getNotBefore().getTime());
                if (t != null) issuedOn.setText(t);
                
                t = formatDate(cert.getNotAfter().getTime());
                if (t != null) expiresOn.setText(t);
            }
        }
    }

    private String formatDate(long time){
        Date date = new Date();
        date.setTime(time);
        
        // Uses the default locale and time zone, with a two-digit month and day and a four-digit
        // year separated by hyphens.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");

        StringBuffer sb = new StringBuffer(16);
        sb.delete(0,sb.length()); 
        // This format overload requires a FieldPosition; the position it records is never read.
        FieldPosition fp = new FieldPosition(0); 
        dateFormat.format(date, sb, fp);
        return sb.toString();
    }
    
    private String extractCertField(String cert, int type) {
    
        String field = null;
        
        if (cert != null) {
            String subValue = null;
            String key = null;
            String[] parts = null;
            // The DN is split on commas, so a comma inside a value splits that value too.
            String[] values = cert.split(",");
            
            switch (type) {
                case 0:
                    {
                        // The contains test runs on the upper-cased segment, but the split runs on
                        // the original. A lower-case "cn=" passes the test, leaves a single part
                        // and lets the loop move on. For "CN=host, O=Test Org", type 0 returns
                        // "host".
                        key = "CN=";
                        for (int i = 0, count = values.length; i < count; i++) {
                            subValue = values[i];
                            if (subValue.toUpperCase().contains(key)) {
                                parts = subValue.split(key);
                                if (parts == null)
                                    break;
                                if (parts.length >= 2) {
                                    field = parts[1];
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    {
                        // For "CN=host, O=Test Org", segment " O=Test Org" matches and splits into
                        // [" ", "Test Org"], so "Test Org" is returned. An "OU=" segment does not
                        // match, because "O" is followed by "U" there.
                        key = "O=";
                        for (int i = 0, count = values.length; i < count; i++) {
                            subValue = values[i];
                            if (subValue.toUpperCase().contains(key)) {
                                parts = subValue.split(key);
                                if (parts == null)
                                    break;
                                if (parts.length >= 2) {
                                    field = parts[1];
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    {
                        // Returns the text between the first and any second "OU=" in the first
                        // matching segment.
                        key = "OU=";
                        for (int i = 0, count = values.length; i < count; i++) {
                            subValue = values[i];
                            if (subValue.toUpperCase().contains(key)) {
                                parts = subValue.split(key);
                                if (parts == null)
                                    break;
                                if (parts.length >= 2) {
                                    field = parts[1];
                                    break;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } 
        // null means no segment matched or the type was outside 0 to 2; callers then keep the
        // layout's text.
        return field;
    }
    
    final String stripScheme(String in) {
        if (in != null && in.length() > 0) {
            String hostAddress = in.toLowerCase();
            if (hostAddress == null)
                return in;
            int begin = 0;
            if (hostAddress.startsWith("http://"))
                begin = "http://".length();
            else if (hostAddress.startsWith("https://"))
                begin = "https://".length();
            else
                return in;
            in = in.substring(begin);
        }
        // null, empty input and any other scheme come back unchanged.
        return in;
    }
    
    final void onNextClicked() {
        // Runs in mode 1, where validateInput checks the e-mail, user id and password. Only when
        // all pass is the input captured and the detail form opened.
        if (validateInput()) {
            emailAddress = emailEdit.getText().toString();
            userId = userIdEdit.getText().toString();
            if (emailAddress != null) emailAddress = emailAddress.trim();
            if (userId != null) userId = userId.trim();
            password = passwordEdit.getText().toString();
            
            showDetailForm();
        }
    }

    final void goBack() {
        // Back from the first form ends the activity, back from the detail form returns to the
        // first form, and mode 0 does nothing.
        if (accountMode == 1)
            finish();
        else if (accountMode == 2) {
            // Keep the entered values before switching back to the first form
            accountMode = 1;
            // Check boxes and the domain are saved before setContentView drops the detail views.
            // bindViews then rebuilds the user id field as domain plus backslash plus user id.
            useSsl  = sslCheckBox.isChecked();
            useClientCert = clientCertCheckBox.isChecked();
            if (userIdEdit != null)
                userId = userIdEdit.getText().toString();
            if (domainEdit != null &&
                domainEdit.getText() != null)
                domain = domainEdit.getText().toString();
            setContentView(R.layout.add_account);
            bindViews();
        }
    }
    
    final void submitAccount()  {

        if (validateInput()) {
            // The verify dialog stays up until a handler callback or openDashboard dismisses it.
            if (!isFinishing() && !progressDialog.isShowing())
                progressDialog.show();

            // If an account appeared in the meantime, verification is skipped and the dashboard
            // opens.
            if(AccountSettings.hasDefaultAccount(this)) {
                openDashboard();
            } else {
                Properties props = new Properties();
                if (accountMode == 1) {
                    String emailAddress = emailEdit.getText().toString();
                    String userId = userIdEdit.getText().toString();
                    if (emailAddress != null) emailAddress = emailAddress.trim();
                    if (userId != null) userId = userId.trim();
                    
                    props.setProperty("email_address", emailAddress);
                    props.setProperty("user_id", userId);
                    // deviceType here is the static value that bindViews filled for mode 1.
                    props.setProperty("user_device_type", deviceType);
                    props.setProperty("password", passwordEdit.getText().toString());
                    
                    // Host and domain are only sent when non-empty; the host goes through
                    // stripScheme.
                    if (host != null && host.length() > 0)
                        props.setProperty("host", stripScheme(host));
                    if (domain != null && domain.length() > 0)
                        props.setProperty("domain", domain);
                }
                else if (Welcome.accountMode == 2) {
                    // Local variables shadow the statics, so this path sends trimmed field values
                    // without changing the shared state.
                    String emailAddress = addressView.getText().toString();
                    String userId = userIdView.getText().toString();
                    String deviceType = deviceTypeEdit.getText().toString();
                    String serverHost = serverAddressView.getText().toString();
                    String domain = domainEdit.getText().toString();
                    if (emailAddress != null) emailAddress = emailAddress.trim();
                    if (userId != null) userId = userId.trim();
                    if (deviceType != null) deviceType = deviceType.trim();
                    if (serverHost != null) serverHost = serverHost.trim();
                    if (domain != null) domain = domain.trim();
                    
                    props.setProperty("email_address", emailAddress);
                    props.setProperty("user_id", userId);
                    props.setProperty("user_device_type", deviceType);
                    props.setProperty("password", passwordEdit.getText().toString());
                    props.setProperty("host", stripScheme(serverHost));
                    props.setProperty("domain", domain);
                    // The flags are written as "T" only when checked; an unchecked box leaves the
                    // key absent.
                    if (sslCheckBox.isChecked())
                        props.setProperty("use_ssl", "T");
                    if (clientCertCheckBox.isChecked())
                        props.setProperty("use_client_cert", "T");                     
                }
                
                SyncStarter syncStarter = new SyncStarter(getApplicationContext());
                // The result arrives asynchronously through handler, leading to handleSuccess or
                // handleFailure.
                syncStarter.startAsync(props, handler);
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In modes 1 and 2 back is consumed. goBack rebinds the first form from the statics
            // before they are cleared, so the visible fields keep their text. Mode 0 falls through
            // to the default back handling.
            if (Welcome.accountMode != 0) {
                goBack();
                Welcome.emailAddress = null;
                Welcome.userId = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean validateInput() {
        boolean status = false;

        // Shake animation that marks an empty field.
        Animation alert = AnimationUtils.loadAnimation(this, R.anim.shake);
        
        // Mode 1 stops at the first failing check, and each check gives its own feedback. An
        // e-mail that Address.parse turns into no addresses gets a message but no shake.
        if (Welcome.accountMode == 1)  {
            if (emailEdit == null || userIdEdit == null)
                return status;
            String email = emailEdit.getText().toString();
            String userId = userIdEdit.getText().toString();
            
            if (email != null) email = email.trim();
            if (userId != null) userId = userId.trim();

            if (email == null || email.length() == 0) {
                emailEdit.startAnimation(alert);
                showFieldError(emailEdit);
                emailEdit.requestFocus();
                return status;
            }
            if (Address.parse(email).length <= 0) {
                showErrorMessage(getResources().getString(R.string.alert_check_email_addr));
                emailEdit.requestFocus();
                return status;
            }
            if (userId == null || userId.length() == 0) {
                userIdEdit.startAnimation(alert);
                showFieldError(userIdEdit);
                userIdEdit.requestFocus();
                return status;
            }
        }
        else {
            // Any mode other than 1 uses the detail fields. Missing views, or an empty e-mail or
            // user id, fail without any feedback.
            if (addressView == null || 
                userIdView == null || 
                serverAddressView == null ||
                deviceTypeEdit == null)
                return status;
            String email = addressView.getText().toString();
            String userId = userIdView.getText().toString(); 
            String serverHost = serverAddressView.getText().toString();
            String deviceTy = deviceTypeEdit.getText().toString();
            if (email != null) email = email.trim();
            if (userId != null) userId = userId.trim();
            if (serverHost != null) serverHost = serverHost.trim();
            if (deviceTy != null) deviceTy = deviceTy.trim(); 

            if ((email == null || email.length() == 0) || 
                (userId == null || userId.length() == 0))
                return status;
            if (serverHost == null || serverHost.length() == 0) {
                showErrorMessage(getResources().getString(R.string.alert_input_server_addr)); 
                return status;
            }
            if (deviceTy == null || deviceTy.length() == 0) {
                deviceTypeEdit.startAnimation(alert);
                showFieldError(deviceTypeEdit);
                deviceTypeEdit.requestFocus();
                return status;
            }
        }
        // The password check is shared by both modes and runs last. Only this branch sets status
        // true, so every earlier return means false.
        if (passwordEdit.getText().toString().length() == 0){
            passwordEdit.startAnimation(alert);
            showFieldError(passwordEdit);
            passwordEdit.requestFocus();
        } else {
            status = true;
        }  
        return status;
    }

    private void showFieldError(View v) {
        // Any view other than the user id, password or device type field, including emailEdit,
        // gets the e-mail message.
        int res = R.string.alert_check_email_addr;
        if (v.equals(userIdEdit)) res = R.string.alert_check_userid;
        else if (v.equals(passwordEdit)) res = R.string.alert_check_password;
        else if (v.equals(deviceTypeEdit)) res = R.string.alert_input_device_type;   
        showErrorMessage(getResources().getString(res));
    }
    
    /**
     * Show customized error message information.
     * @param errorMessage string
     */
    final void showErrorMessage(String errorMessage) {
        // Replaces the alertDialog reference, so only the latest dialog is kept.
        alertDialog = new AlertDialog.Builder(Welcome.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, null)
                .setMessage(errorMessage)
                .create();
        alertDialog.show();
    }

    /**
     * Bind views and intialize parameters in certain level according to user setup progress
     */
    final void bindViews() {
        
        // A fresh verify dialog is made for each layout, since setContentView may have replaced
        // the window content it was shown over.
        progressDialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.verify_account));

        if (Welcome.accountMode == 1)
        {
            emailEdit = (EditText)findViewById(R.id.address_edittext);
            emailEdit.requestFocus();
            userIdEdit = (EditText)findViewById(R.id.userID_editview);
            passwordEdit = (EditText)findViewById(R.id.password_edittext);

            // Nulling the detail-only references makes showDetailForm keep the saved host and
            // domain. goBack and the completion code rely on these null checks.
            domainEdit = null;
            serverAddressView = null;
            sslCheckBox = null;
            clientCertCheckBox = null;
            
            // Fill in the data entered so far
            if (Welcome.emailAddress != null)
                emailEdit.setText(Welcome.emailAddress);
            
            // The domain is joined to the user id with a backslash, e.g. domain CORP and user bob
            // give "CORP\bob", which showDetailForm can split again.
            if (domain != null &&
                domain.length() > 0)
                userIdEdit.setText(domain.concat("\\" + Welcome.userId));
            else if (Welcome.userId != null)
                userIdEdit.setText(Welcome.userId);  
      
            if (password != null)
                passwordEdit.setText(password);
            
            // Gives the device type a default from AccountSettings so submitAccount has a value to
            // send from mode 1.
            if (TextUtils.isEmpty(Welcome.deviceType)) {
                Welcome.deviceType = AccountSettings.getDeviceType(this);                
            }
            
            // These listener fields are initialized when the instance is constructed, before
            // onCreate, so they are non-null here.
            emailEdit.setOnFocusChangeListener(emailFocusListener);
            userIdEdit.setOnFocusChangeListener(userIdFocusListener);

        }
        else if (Welcome.accountMode == 2)
        {
            addressView = (TextView)findViewById(R.id.detail_address_textview);
            userIdView  = (TextView)findViewById(R.id.detail_userID_textview);
            passwordEdit = (EditText)findViewById(R.id.detail_password_edittext);
            domainEdit = (EditText)findViewById(R.id.detail_domain_edittext);
            serverAddressView = (ServerAddressView)findViewById(R.id.detail_server_edittext);
            deviceTypeEdit = (EditText)findViewById(R.id.detail_devicetype_edittext);
            sslCheckBox = (CheckBox)findViewById(R.id.use_ssl);
            clientCertCheckBox = (CheckBox)findViewById(R.id.use_client_certificate);
            // Fill in the data entered so far
            if (Welcome.emailAddress != null)
                addressView.setText(Welcome.emailAddress);
            if (Welcome.userId != null) 
                userIdView.setText(Welcome.userId);
            if (domain != null) domainEdit.setText(domain);
            
            if (TextUtils.isEmpty(Welcome.deviceType)) {
                Welcome.deviceType = AccountSettings.getDeviceType(this);                
            }
            
            // The cursor goes to the end of the prefilled device type so typing extends it.
            deviceTypeEdit.setText(Welcome.deviceType);
            deviceTypeEdit.setSelection(Welcome.deviceType.length());  
            sslCheckBox.setChecked(useSsl);
            clientCertCheckBox.setChecked(useClientCert);
        }
        // Buttons missing from the current layout come back as null and are skipped, so one method
        // serves both layouts.
        Button finishButton = (Button)findViewById(R.id.next);
        if (finishButton != null)
            finishButton.setOnClickListener(new NextListener(this));
        Button goBackButton = (Button)findViewById(R.id.previous);
        if (goBackButton != null)
            goBackButton.setOnClickListener(new PreviousListener(this));
        Button buttonManual = (Button)findViewById(R.id.client_certificate);
        if (buttonManual != null)
            buttonManual.setOnClickListener(new ClientCertListener(this));
        if (sslCheckBox != null) sslCheckBox.setOnCheckedChangeListener(new SslCheckedListener(this));
        Button buttonServerManual = (Button)findViewById(R.id.manual);
        if (buttonServerManual != null) buttonServerManual.setOnClickListener(new ManualListener(this));
    }
    
    /**
     * Focus listeners for the first form's e-mail and user id fields, attached by bindViews in
     * mode 1.
     */
    View.OnFocusChangeListener emailFocusListener = new EmailFocusListener(this);
    View.OnFocusChangeListener userIdFocusListener = new UserIdFocusListener(this);
}
