/*
 * Keeps a receiver for screen-on and screen-off broadcasts registered from onCreate until
 * onDestroy, so screen events are heard while the service lives. A start intent whose screen_state
 * extra is true makes PolicyManager enforce the screen state, but only when a policy is enabled.
 */
package com.rentebex.motorola.mail.engine;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.rentebex.motorola.mail.engine.provision.PolicyManager;
import com.rentebex.motorola.mail.ui.common.ScreenOnBroadcastReceiver;

public class UpdateScreenOnOffService extends Service {
    private BroadcastReceiver screenReceiver;

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.screenReceiver);
    }

    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        this.screenReceiver = new ScreenOnBroadcastReceiver();
        this.registerReceiver(this.screenReceiver, filter);
    }

    public void onStart(Intent intent, int startId) {
        // A missing intent, or a missing or false extra, does nothing.
        if(intent != null && intent.getBooleanExtra("screen_state", false)) {
            PolicyManager policyManager = PolicyManager.getInstance(this);
            if(policyManager.isPolicyEnabled()) {
                policyManager.enforceScreenState(true);
            }
        }

    }
}
