/*
 * Runs an EasSettingsRequest and broadcasts a STARTED intent, then the same intent re-actioned to
 * DONE or FAILED with the final code in StatusCode.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.content.Intent;

final class SetOofTask implements Runnable {
	final Context context;
	final EasSettingsRequest task;

	SetOofTask(Context context, EasSettingsRequest task) {
		this.context = context;
		this.task = task;
	}

	@Override
	public void run() {
		Intent request = new Intent("com.rentebex.motorola.mail.intent.action.SET_OOF_STARTED");
		context.sendBroadcast(request.putExtra("StatusCode", 1));
		int errorCode = task.execute();
		// On success the code becomes oofState, so DONE is sent only when oofState is 1; for
		// example, execute returning 1 with oofState 0 broadcasts FAILED with StatusCode 0.
		if (errorCode == 1) {
			errorCode = task.oofState;
		}
		request.putExtra("StatusCode", errorCode);
		if (errorCode == 1) {
			context.sendBroadcast(request.setAction("com.rentebex.motorola.mail.intent.action.SET_OOF_DONE"));
		}
		else {
			context.sendBroadcast(request.setAction("com.rentebex.motorola.mail.intent.action.SET_OOF_FAILED"));
		}
	}
}
