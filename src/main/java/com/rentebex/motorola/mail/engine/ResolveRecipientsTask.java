/*
 * Runs a ResolveRecipientsJob and reports it through broadcasts: a STARTED intent with StatusCode
 * 1, then the same intent re-actioned to DONE when execute returns 1, or FAILED otherwise.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.content.Intent;

final class ResolveRecipientsTask implements Runnable {
	final Context context;
	final ResolveRecipientsJob task;

	ResolveRecipientsTask(Context context, ResolveRecipientsJob task) {
		this.context = context;
		this.task = task;
	}

	@Override
	public void run() {
		Intent request = new Intent("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_STARTED");
		context.sendBroadcast(request.putExtra("StatusCode", 1));
		int errorCode = task.execute();
		// This overwrites the StatusCode of 1 sent with STARTED, so FAILED carries the job's own
		// code.
		request.putExtra("StatusCode", errorCode);
		if (errorCode == 1) {
			context.sendBroadcast(request.setAction("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_DONE"));
		}
		else {
			context.sendBroadcast(request.setAction("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_FAILED"));
		}
	}
}
