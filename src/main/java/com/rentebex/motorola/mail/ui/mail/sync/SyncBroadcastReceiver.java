/*
 * Receives the broadcasts SyncReceiverRegistry registered it for and hands each one, with its
 * action, to every listener in the registry's list, in the order they were added.
 */
package com.rentebex.motorola.mail.ui.mail.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentebex.motorola.mail.ui.mail.sync.listeners.BaseIntentListener;

class SyncBroadcastReceiver extends BroadcastReceiver {
	final SyncReceiverRegistry manager;
    
	SyncBroadcastReceiver(SyncReceiverRegistry manager) {
    	this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each listener gets every intent, and its handleIntent result is ignored, so one
        // listener's return value never stops the next.
        int count = this.manager.listeners.size();
        for (int i = 0; i < count; i++) {
        	BaseIntentListener listener = (BaseIntentListener)this.manager.listeners.get(i);
        	listener.handleIntent(intent, action);
        }
    }
}
