/*
 * Publishes the bound sync controller to EasSyncManagerService: the field is set when the binding
 * connects and cleared when it drops, and SyncHandler polls that field.
 */
package com.rentebex.motorola.mail.engine.authenticator;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rentebex.motorola.mail.engine.SyncControllerBinder;

/**
 * Connection to {@link com.rentebex.motorola.mail.engine.SyncControllerService}. It stores the
 * controller in the manager service while connected and clears it when disconnected.
 */
class SyncServiceConnection implements ServiceConnection {
    // Reference to the EAS service
    final EasSyncManagerService manager;


    SyncServiceConnection(EasSyncManagerService manager) {
        this.manager = manager;
    }


    /**
     * Called by the framework when the connection to the service is made.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Cast the IBinder and get an instance of the controller
        manager.syncController = ((SyncControllerBinder) service).getService();
    }


    /**
     * Called by the framework when the connection to the service is lost.
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
        // After a disconnect, SyncHandler sees null and keeps polling, while syncBound stays as it
        // was.
        manager.syncController = null;
    }

}
