/*
 * Base class for broadcast listeners: it holds an Activity until detach() clears it, and
 * subclasses implement handleIntent to report whether they acted on an action.
 */
package com.rentebex.motorola.mail.ui.mail.sync.listeners;

import android.app.Activity;
import android.content.Intent;

public abstract class BaseIntentListener {
	
	private Activity activity;
			
	public BaseIntentListener(Activity activity) {
		this.activity = activity;
	}
	
	public void detach() {
		activity = null;
	}

	/**
	 * SyncBroadcastReceiver ignores the returned value.
	 */
	public abstract boolean handleIntent(Intent intent, String action);

	public Activity getActivity() {
		return activity;
	}
	
}
