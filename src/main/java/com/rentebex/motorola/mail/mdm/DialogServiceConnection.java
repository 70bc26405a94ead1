/*
 * Links the bind started from MdmPopupDialog to the removal work. On connect it stores the sync
 * service on the dialog and starts a PopupRunnable thread that reports back through the dialog's
 * handler.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rentebex.motorola.mail.engine.SyncControllerBinder;

/**
 * Once the sync service is bound, the account removal runs on a worker thread (PopupRunnable).
 */
class DialogServiceConnection implements ServiceConnection {
    final MdmPopupDialog dialog;

    DialogServiceConnection(MdmPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to SyncControllerBinder, so only the sync service's own binder works
        // here.
        dialog.syncService = ((SyncControllerBinder) service).getService();
        // dialog.handler has to be a PopupHandler, or this cast throws.
        new Thread(new PopupRunnable((PopupHandler) dialog.handler)).start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the reference keeps the dialog from calling a service that has gone away.
        dialog.syncService = null;
    }
}
