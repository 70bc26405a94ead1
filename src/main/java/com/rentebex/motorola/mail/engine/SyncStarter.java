/*
 * Starts account work off the calling thread. Each public method hands the settings and a reply
 * Handler, together with this starter, to a separate thread class, except that startSyncIfPossible
 * calls ContactsAccountHelper.addAccount2 directly when NotificationHelper.isFeatureEnabled(true,
 * 5) returns true.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.os.Handler;

import java.util.Properties;

public class SyncStarter {
    final Context context;

    public SyncStarter(Context context) {
        this.context = context;
    }

    public void startAsync(final Properties settings, Handler responseHandler) {
        new LoginThread(this, settings, responseHandler).start();
    }

    /**
     * Picks one of two paths based on the feature check; the direct call runs on the calling
     * thread.
     */
    public void startSyncIfPossible(final Properties settings, Handler responseHandler) {
        if (NotificationHelper.isFeatureEnabled(true, 5))
            ContactsAccountHelper.addAccount2(context, settings, responseHandler);
        else
            new SetupThread(this, settings, responseHandler).start();
    }

    public void startSyncFrom(AccountSettings accountManager2, final Properties settings,
            Handler responseHandler) {
        new SettingsCheckThread(this, settings, responseHandler).start();
    }
}
