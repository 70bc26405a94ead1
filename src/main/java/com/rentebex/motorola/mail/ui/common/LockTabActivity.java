/*
 * Tab screen base whose onResume, after the platform's own resume, creates a ProvisionManager for
 * this screen and asks it to prompt for the lock password.
 */
package com.rentebex.motorola.mail.ui.common;

import android.app.TabActivity;

import com.rentebex.motorola.mail.engine.provision.ProvisionManager;

/**
 * Base of the app's screens: each time the screen comes to the front, the device lock password
 * is asked for when the security policy requires it.
 */
public abstract class LockTabActivity extends TabActivity {

    @Override
    protected void onResume() {
        super.onResume();
        new ProvisionManager(this, false).promptLockPassword();
    }
}
