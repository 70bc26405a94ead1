/*
 * Maps three kinds of system broadcast to background tasks and ignores all others, including
 * updates of other packages.
 */
package com.rentebex.motorola.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Basic platform broadcasts: a time or time zone change clears the calendar and task alarm
 * markers, a locale change clears the alarm dirty flags, and an upgrade of this package restarts
 * it. Each job runs on its own thread.
 */
public class BasicFeatureIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Runnable task = null;
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
            task = new ResetChangeMarkersTask(this, context);
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            task = new ClearDirtyFlagsTask(this, context);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action) && intent.getData() != null
                && context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
            // Only a replacement of this package, named in the package uri's scheme-specific part,
            // triggers the restart task.
            task = new RestartPackageTask(this, context);
        }
        if (task != null) {
            // The task runs on a new thread because onReceive runs on the main thread; nothing
            // here tracks the thread after onReceive returns.
            new Thread(task).start();
        }
    }
}
