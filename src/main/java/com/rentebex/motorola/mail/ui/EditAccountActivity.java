/*
 * Edits the stored account. loadAccount fills the form from the first row of the accounts provider
 * and wires the buttons. saveAccount validates the fields, checks the network and passes the
 * entered values to SyncStarter.startAsync together with handler, a ProgressHandler built on this
 * activity. onVerifyResult, onVerifyMessage and finishWithOk each dismiss the shared progress
 * dialog first. The code -4 leads to an SSL warning whose buttons continue or show the
 * certificate. serviceBound makes binding and unbinding SyncControllerService each take effect at
 * most once per binding.
 */
package com.rentebex.motorola.mail.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AccountException;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.AesStringCipher;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.engine.SyncStarter;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.smime.CertificateStore;
import com.rentebex.motorola.mail.ui.common.LockActivity;

import java.util.Properties;

public final class EditAccountActivity extends LockActivity {
    static final String TAG = EditAccountActivity.class.getSimpleName();

    EditText addressField;
    EditText userIdField;
    private EditText passwordField;
    private EditText domainField;
    private EditText serverField;
    private EditText deviceTypeField;
    private CheckBox sslCheckBox;
    CheckBox clientCertCheckBox;
    ProgressDialog progressDialog;
    /**
     * Holds the SSL checkbox state while onVerifyMessage shows an error, so it can be set back
     * afterwards.
     */
    private boolean savedSslState;
    private boolean serviceBound;
    
    SyncControllerService syncService;
    ClientCertificateDialog accountController;
    private AlertDialog sslWarningDialog;
    private AlertDialog certificateDialog;
    	
    private ServiceConnection serviceConnection = new AccountServiceConnection(this);

    final Handler handler = new ProgressHandler(this);

    View.OnFocusChangeListener focusListener = new AccountNameFocusListener(this);
	   
    /**
     * Returns false when the query gives no cursor or no rows, which makes onCreate finish the
     * activity; only the first row is read.
     */
    private boolean loadAccount() {
         
        addressField = (EditText)findViewById(R.id.edit_account_address);
        userIdField = (EditText)findViewById(R.id.edit_account_userID);
        passwordField = (EditText)findViewById(R.id.edit_account_password);
        domainField = (EditText)findViewById(R.id.edit_account_domain);
        serverField = (EditText)findViewById(R.id.edit_account_server);
        deviceTypeField = (EditText)findViewById(R.id.edit_account_devicetype);
        sslCheckBox = (CheckBox)findViewById(R.id.edit_account_use_ssl);
        clientCertCheckBox = (CheckBox)findViewById(R.id.edit_account_use_client_certificate);

        Button removeButton = (Button)findViewById(R.id.edit_account_remove);
        removeButton.setOnClickListener(new RemoveClickListener(this));

        Button saveButton = (Button)findViewById(R.id.edit_account_save);
        saveButton.setOnClickListener(new SaveClickListener(this));

        Button cancelButton = (Button)findViewById(R.id.edit_account_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // The client certificate button may be missing from the layout
        Button certificateButton = (Button)findViewById(R.id.client_certificate);

        // The listener is attached only when the layout contains the certificate button.
        if(certificateButton != null) {
            certificateButton.setOnClickListener(new CertificateClickListener(this));
        }
        sslCheckBox.setOnCheckedChangeListener(new ClientCertificateToggleListener(this));

        Cursor cursor = getContentResolver().query(Accounts.accounts, null,
                    null, null, null);
        
        if(cursor == null)
            return false;
        
        try {
            if(!cursor.moveToFirst())
                return false;
			
            addressField.setText(cursor.getString(cursor.getColumnIndex("email_address")));
            addressField.setOnFocusChangeListener(focusListener);
            
            String userID = cursor.getString(cursor.getColumnIndex("user_id"));
            int findDoubleBackSlash = userID.indexOf("\\");
            if (findDoubleBackSlash == -1) {
                findDoubleBackSlash = userID.indexOf("/");
            }
            if (findDoubleBackSlash != -1) {
            	       domainField.setText(userID.substring(0, findDoubleBackSlash));
            	       userIdField.setText(userID.substring(findDoubleBackSlash + 1, userID.length()));
            } else {
                userIdField.setText(userID);
                String domain = cursor.getString(cursor.getColumnIndex("domain"));
                if (domain != null)
                    domainField.setText(domain);
            }
            // The stored password value goes through AesStringCipher.encodeAndReverse before it is
            // shown.
            passwordField.setText(AesStringCipher.encodeAndReverse(cursor.getString(cursor.getColumnIndex("password"))));
            serverField.setText(cursor.getString(cursor.getColumnIndex("host")));
            // Only the value 1 checks a box; any other stored value leaves it unchecked.
            sslCheckBox.setChecked(cursor.getInt(cursor.getColumnIndex("use_ssl")) == 1);
            clientCertCheckBox.setChecked(cursor.getInt(cursor.getColumnIndex("use_client_cert")) == 1);

            // The device type comes from AccountSettings rather than the row, and the cursor is
            // placed at the end of the text.
            String deviceType = AccountSettings.getDeviceType(this);
            if (!TextUtils.isEmpty(deviceType)) {
                deviceTypeField.setText(deviceType);
                deviceTypeField.setSelection(deviceTypeField.getText().length());
            }

            return true;
        } finally {
            // The finally block closes the cursor on every return, including the early false when
            // there are no rows.
            cursor.close();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_account);
        
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the account is being verified.
        progressDialog.setCancelable(false);

        accountController = new ClientCertificateDialog(this);

        if(loadAccount()) {
            passwordField.requestFocus();
        } else {
        	   	Log.e(TAG, "initialize failed");
            finish();
        }
    }

    @Override protected void onDestroy() {
    	
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        // dispose the controller
        if(accountController != null) {
            accountController.dispose();
        }
        
        super.onDestroy();
    }

    void onVerifyResult(Message msg) {
        if (progressDialog!= null) progressDialog.dismiss();

        try {
            AccountSettings accountSetting = AccountSettings.getInstance(this);
            SyncStarter starter = new SyncStarter(this);
               Properties props = (Properties)msg.obj;
               // Adds the saved account_uuid to the properties returned in msg.obj before they are
               // handed to startSyncFrom; an AccountException is only printed, and the screen
               // stays open.
               props.setProperty("account_uuid", accountSetting.getStringValue("account_uuid"));
               starter.startSyncFrom(accountSetting, props, handler);
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }
    
    final void finishWithOk() {
        if (progressDialog!= null) progressDialog.dismiss();

        setResult(RESULT_OK, new Intent());
        finish();
    }
    
    void onVerifyMessage(Message msg) {
        if (progressDialog!= null) progressDialog.dismiss();

        // arg1 carries either -4 or a string resource id that ErrorMessages turns into text.
        int resId = msg.arg1;
        // -4: the server's SSL certificate needs confirmation
        if (resId == -4) {
            showSslWarning(msg.obj);
        } else {
            // The checkbox state is captured before the error dialog and written back after it,
            // and focus returns to the password field for another try.
            savedSslState = sslCheckBox.isChecked();
            showErrorDialog(resId);
            sslCheckBox.setChecked(savedSslState);
            passwordField.requestFocus();
        }
    }

    void showSslWarning(Object obj) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (obj != null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.ssl_warnings, null);
               // The continue and view-certificate buttons both receive the certificate object
               // obj; cancel does not.
               sslWarningDialog = new AlertDialog.Builder(this)
               .setTitle(R.string.security_warning)
               .setIcon(android.R.drawable.ic_dialog_alert)
               .setView(layout)
               .setPositiveButton(R.string.button_continue, new SslContinueListener(this, obj))
               .setNeutralButton(R.string.view_certificate, new ViewCertificateListener(this, obj))
               .setNegativeButton(android.R.string.cancel, new SslCancelListener(this))
               .create();
           if (sslWarningDialog != null) sslWarningDialog.show();
        }
    }
    
    void showCertificate(Object obj) {
        if (obj != null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.certificate_view, null);
            certificateDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.ssl_certificate)
                .setIcon(R.drawable.ic_dialog_certificate_partially_secure)
                .setView(layout)
                .setCancelable(true)
                .setPositiveButton(getResources().getString(android.R.string.ok),
                        new CertificateOkListener(this, obj))
                .create();
            certificateDialog.show();
            // The certificate details are written into the same inflated layout that was passed to
            // setView, after the dialog is shown.
            ErrorMessages.fillCertificateView(layout, obj);
        }
    }
    
    private void showErrorDialog(int resId) {
        new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setPositiveButton(android.R.string.ok, null)
        .setMessage(ErrorMessages.getErrorMessage(this, 0, resId))
        .create()
        .show();
    }
    
	final void bindSyncService() {
		// The flag keeps bindService from running twice, and unbindService runs only while bound,
		// since unbinding a connection that is not bound throws.
		if(!serviceBound) {
			bindService(new Intent(EditAccountActivity.this,
				SyncControllerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
			serviceBound = true;
		}
	}
	   
	final void unbindSyncService() {
		if(serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}
	   
	final void resetPreferences()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EditAccountActivity.this); 
        SharedPreferences.Editor editor = prefs.edit();

        // Resets the server version check value to 0 and both sort-save flags to false; commit
        // writes synchronously.
        editor.putLong("pref_sever_version_checked", 0L);
        editor.putBoolean("preference_contacts_sort_save", false);
        editor.putBoolean("preference_mail_sort_flag_save", false);
        editor.commit();
    }
    
    final void clearInstalledCertificates()
    {
           // Deletes only when the store reports installed certificates, and logs only when the
           // deletion reports success.
           if (CertificateStore.getInstance().hasInstalledCertificates(this)) {
           	if (CertificateStore.getInstance().deleteInstalledCertificates(this)) {
           		Log.w(TAG, "delete installed-certificates");
           	}
           }
    }
    
    /**
     * Checks the fields in the order address, user id, password, device type; the first empty one
     * shakes, gets an alert and takes focus, and the fields after it are not checked. Server and
     * domain may be empty.
     */
    private boolean validateInputs() {
        boolean isVerified = false;
        View focusView = null;
        
        focusView = addressField;
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        if(addressField.getText().toString().length() == 0) {
            addressField.startAnimation(shake); 
            showFieldAlert(focusView);
        } else if (userIdField.getText().toString().length() == 0) {
            focusView = userIdField;
            userIdField.startAnimation(shake);
            showFieldAlert(focusView);
        } else if (passwordField.getText().toString().length() == 0) {
            focusView = passwordField;
            passwordField.startAnimation(shake);
            showFieldAlert(focusView);
        } else if (deviceTypeField.getText().toString().length() == 0) {
            focusView = deviceTypeField;
            deviceTypeField.startAnimation(shake);
            showFieldAlert(focusView);
        } else {
        	   	isVerified = true;
        }
        
        if(!isVerified && focusView != null) {
            focusView.requestFocus();
        }
        
        return isVerified;
    }

    private void showFieldAlert(View view) {
        // Picks the alert text for the field; any view not matched falls through to the e-mail
        // address message.
        int resId = -1;
        if (view.equals(userIdField)) 
            resId = R.string.alert_check_userid;
        else if (view.equals(passwordField))
            resId = R.string.alert_check_password;
        else if (view.equals(deviceTypeField))
            resId = R.string.alert_input_device_type;
        else // addressField
            resId = R.string.alert_check_email_addr;
           
        new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(android.R.string.yes, null)
            .setMessage(resId)
            .create()
            .show();
    }
    
    final void saveAccount() {
    
        if(!validateInputs()) return;
        
        if(!ErrorMessages.isNetworkAvailable(this)) {
        	    new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(R.string.error_network_disconnect)
                .create()
                .show();
        } else {
        	    // A new progress dialog is shown only while progressDialog is non-null.
        	    if (progressDialog!= null) {
                   progressDialog.dismiss();
                   progressDialog = null;
                   progressDialog = new ProgressDialog(this);
                   progressDialog.setCancelable(false);
                   progressDialog.setMessage(getString(R.string.verify_account));
                   progressDialog.show();
               }

               // Sync is started only when a default account exists.
               if (AccountSettings.hasDefaultAccount(this)) {
            	       // pass the field values over to start the sync
            	       Properties props = new Properties(); 
	       		props.setProperty("email_address", addressField.getText().toString());
	       		props.setProperty("user_id", userIdField.getText().toString());
	       		props.setProperty("password", passwordField.getText().toString());
	       		props.setProperty("host", serverField.getText().toString());
	       		props.setProperty("domain", domainField.getText().toString());
	       		props.setProperty("user_device_type", deviceTypeField.getText().toString());
	       		// SSL and client certificate are sent as "T" when checked and left out when not.
	       		if(sslCheckBox.isChecked())
	       			   props.setProperty("use_ssl", "T");
	       		if(clientCertCheckBox.isChecked())
	       			   props.setProperty("use_client_cert", "T");

	       		SyncStarter starter = new SyncStarter(this);
	       		starter.startAsync(props, handler);
               }
        }
    }

    // Pass the result on to the controller as well
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);
    	// Every request code is passed to the controller after the default handling, whatever
    	// started the request.
    	accountController.handleActivityResult(requestCode, resultCode, data);
    }
}
