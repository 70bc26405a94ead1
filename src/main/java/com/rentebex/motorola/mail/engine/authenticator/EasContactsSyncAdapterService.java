/*
 * Exposes ContactsSyncAdapter to the framework sync system: the adapter is created once in
 * onCreate, and every bind returns the same adapter binder.
 */
package com.rentebex.motorola.mail.engine.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hook into the Android framework SyncAdapter system and call the EAS sync engine
 * to synchronize contacts.
 */
public class EasContactsSyncAdapterService extends Service {

    // Instance fields
    ContactsSyncAdapter adapter;


    /**
     * Instantiate this as a sync adapter.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Gets the application context for queries and broadcasts and this service for system
        // services and startService; true lets the framework auto-initialize the adapter.
        adapter = new ContactsSyncAdapter(this, getApplicationContext(), true);
    }


    /**
     * Return an object that allows the system to invoke
     * the real Contacts sync adapter.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }
}
