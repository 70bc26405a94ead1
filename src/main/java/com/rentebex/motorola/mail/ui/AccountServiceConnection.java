/*
 * When the sync controller binds, its service is stored on EditAccountActivity and a
 * FinishMessageTask starts on a new thread with the activity's handler. That handler must be a
 * ProgressHandler or the cast throws. On disconnect the service reference is cleared to null.
 */
package com.rentebex.motorola.mail.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rentebex.motorola.mail.engine.SyncControllerBinder;

/**
 * Once the sync service is bound, the account removal runs on a worker thread.
 */
class AccountServiceConnection implements ServiceConnection {
    final EditAccountActivity activity;

    AccountServiceConnection(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.syncService = ((SyncControllerBinder) service).getService();
        new Thread(new FinishMessageTask((ProgressHandler) activity.handler)).start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.syncService = null;
    }
}
