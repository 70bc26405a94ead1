/*
 * Hosts EasAccountAuthenticator in a service so the framework account manager can bind to it; the
 * authenticator is built once in onCreate and its binder is returned to every bind.
 */
package com.rentebex.motorola.mail.engine.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Implementation of the {@link android.accounts.AbstractAccountAuthenticator} as a
 * background service.
 */
public class EasAccountAuthenticatorService extends Service {

    // Instance fields
    private EasAccountAuthenticator authenticator;


    /**
     * Instantiate the account authenticator service.
     */
    @Override
    public void onCreate() {
        authenticator = new EasAccountAuthenticator(this);
    }


    /**
     * Nothing to do when the service is destroyed.
     */
    @Override
    public void onDestroy() {
    }


    /**
     * Return the authenticator's IBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having run first, which the service lifecycle ensures before onBind.
        return authenticator.getIBinder();
    }
}
