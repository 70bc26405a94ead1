/*
 * A Runnable that asks the ActivityManager to restart this application's own package, which it
 * identifies by the stored context's package name.
 */
package com.rentebex.motorola.mail.engine;

import android.app.ActivityManager;
import android.content.Context;

class RestartPackageTask implements Runnable {
	final BasicFeatureIntentReceiver receiver;
	final Context context;

	RestartPackageTask(BasicFeatureIntentReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		mgr.restartPackage(context.getPackageName());
	}
}
