/*
 * Reacts to system broadcasts by stopping, starting or restarting the sync engine services, and
 * hands queued-command broadcasts to the controller. Storage low stops the engine and storage ok
 * starts it again. A connectivity change restarts the engine only when setNetworkState reports a
 * new connection. The storage flag and the last network state are static, so they carry across the
 * receiver instances for as long as the process lives.
 */
package com.rentebex.motorola.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * System broadcasts for the engine: storage low/ok, connectivity changes and boot. The storage
 * flag and the last network state are kept in static fields for the services to read.
 */
public class IntentReceiver extends BroadcastReceiver {

    static boolean storageLow = false;

    private static boolean networkConnected = false;
    private static int networkType = -1;

    /**
     * Records the current network state; the engine is restarted only when the state changes
     * from disconnected to connected or the network type changes.
     */
    static synchronized boolean setNetworkState(boolean connected, int type) {
        // Example: the stored state is disconnected with type -1, and a network of type 1
        // connects, giving true. The same broadcast again gives false. Losing the network gives
        // false but stores disconnected with -1, so the next connection restarts again. The method
        // is synchronized so the fields are read and written together.
        boolean changed = connected && (!networkConnected || networkType != type);
        networkConnected = connected;
        networkType = type;
        return changed;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(action)) {
            storageLow = true;
            SyncEngineService.stopSyncEngine(context);
        } else if (Intent.ACTION_DEVICE_STORAGE_OK.equals(action)) {
            storageLow = false;
            new BackgroundTask(this, context).execute();
            SyncEngineService.startSyncEngine(context);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            if (setNetworkState(connected, connected ? info.getType() : -1)) {
                SyncEngineService.restartSyncEngine(context);
            }
        } else if ("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED".equals(action)) {
            // queued commands of a folder kind are run by the controller
            SyncControllerService.startWithIntent(context,
                    new Intent(intent).setAction("com.rentebex.motorola.mail.intent.action.RUN_PENDING_REQUESTS"),
                    "IntentReceiver.onCommandQueued");
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            SyncEngineService.startSyncEngine(context);
        }
    }
}
