/*
 * A dialog-styled activity with no title, sized to wrap its content, showing the mdm_dialog
 * layout. The OK and cancel buttons get listener objects that hold this activity. PopupHandler and
 * DialogServiceConnection also hold it, and helper classes reach syncService through it. The bind
 * and unbind helpers use the bound flag, so repeated calls are harmless. A non-cancelable progress
 * dialog is created for helpers to show and is dismissed when the activity is destroyed.
 */
package com.rentebex.motorola.mail.mdm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.SyncControllerService;

public class MdmPopupDialog extends Activity {
	static final String TAG = MdmPopupDialog.class.getSimpleName();
	
	final Handler handler = new PopupHandler(this);
	ProgressDialog progressDialog;
	/**
	 * Package-private so helper classes such as PopupRunnable can call the service through this
	 * activity.
	 */
	SyncControllerService syncService;
	private boolean bound;
    private Button okButton;
    private Button cancelButton;
	
	private ServiceConnection serviceConnection = new DialogServiceConnection(this);		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setWindowSize();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mdm_dialog);
		
		progressDialog = new ProgressDialog(this);		
		// Non-cancelable, so the back key cannot dismiss it while work is running.
		progressDialog.setCancelable(false);
		
		setTitle(getString(R.string.mdm_popup_title));
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(new TypeChoiceListener(this));
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
	}
	
    protected void setWindowSize() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }
    
	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving its window; the field is nulled so
		// it is not dismissed twice.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
		super.onPause();
	}

	final void bindSyncService() {
		// The bound flag prevents a second bind, and it makes unbindSyncService a no-op when
		// nothing is bound, because unbindService throws for an unbound connection.
		if (!bound) {
			bindService(new Intent(this, SyncControllerService.class), serviceConnection,
					Context.BIND_AUTO_CREATE);
			bound = true;
		}
	}

	final void unbindSyncService() {
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
	}
	
	final void resetServerVersionCheck() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// Zero is written to the "pref_sever_version_checked" key exactly as spelled; commit
		// writes it synchronously before returning.
		editor.putLong("pref_sever_version_checked", 0);
		editor.commit();
	}
}
