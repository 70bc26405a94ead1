/*
 * Broadcast receiver that aborts the network client a SyncOperation currently holds.
 */
package com.rentebex.motorola.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Aborts the current client of its SyncOperation when it receives a broadcast.
 */
class LoadTask extends BroadcastReceiver {
    final SyncOperation operation;

    LoadTask(SyncOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Holding the operation's lock keeps the null check and the abort together against code
        // that changes client under the same lock.
        operation.lock.lock();
        try {
            if (operation.client != null) {
                operation.client.abort();
            }
        } finally {
            operation.lock.unlock();
        }
    }
}
