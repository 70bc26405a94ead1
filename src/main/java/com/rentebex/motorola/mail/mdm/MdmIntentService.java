/*
 * Receives MDM intents and hands each to the matching receiver class according to the intent
 * action. IntentService runs onHandleIntent on one worker thread, one intent at a time, so
 * receivers never run at the same time. Each receiver is given this service as both its service
 * and its context and is then run through process().
 */
package com.rentebex.motorola.mail.mdm;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.rentebex.motorola.mail.provider.EventLog;

public class MdmIntentService extends IntentService {
	public static final String TAG = MdmIntentService.class.getSimpleName();
	
	public MdmIntentService() {
		super(MdmIntentService.class.getName());
	}

    @Override
	protected void onHandleIntent(Intent intent) {
		// IntentService can deliver a null intent, and it is ignored.
		if (intent == null) {
			return;
		}
		
		String action = intent.getAction();
		// The log line is written only for a non-empty action. A null action returns next, while
		// an empty action matches no branch and does nothing.
		if (!TextUtils.isEmpty(action)) {
			String accountType = intent.getStringExtra("account_type");
			EventLog.logInfo(this, TAG, "MDM receive " + action + " / " + accountType);
		}
		if (action == null) {
			return;
		}
                
        // Actions that match none of these strings are dropped without a log entry beyond the one
        // above.
        if (action.equals("com.rentebex.motorola.mail.intent.action.MDM.ACCOUNTINFO")) {
            new AccountInfoReceiver(this, this, intent).process();
        } else if (action.equals("com.rentebex.motorola.mail.intent.action.MDM.SYNCDATA")) {
            new SyncDataReceiver(this, this, intent).process();
        } else if (action.equals("com.rentebex.motorola.mail.intent.action.MDM.DELETEDATA")) {
            new DeleteDataReceiver(this, this, intent).process();
        } else if (action.equals("com.rentebex.motorola.mail.intent.action.MDM.LICENSEDATA")) {
            new LicenseDataReceiver(this, this, intent).process();
        } else if (action.equals("com.rentebex.motorola.mail.intent.action.MDM.SETTINGSDATA")) {
    		new SettingsDataReceiver(this, this, intent).process();
    	} else if (action.equals("com.rentebex.motorola.mail.intent.action.MDM.PROFILEDATA")) {
            new ProfileDataReceiver(this, this, intent).process();
        } else if (action.equals("com.rentebex.motorola.mail.intent.action.MDM.MDMSTATUSINFO")) {
            new MdmStatusReceiver(this, this, intent).process();
        }
    }

	/**
	 * Returning null means clients can only start this service, not bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
