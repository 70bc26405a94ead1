/*
 * Runs SyncQueueProcessor.resetTryCounts for the stored context on an AsyncTask worker thread; the
 * post-execute and progress callbacks pass through to hooks with empty bodies.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.os.AsyncTask;

class BackgroundTask extends AsyncTask<Void, Void, Void> {
	final IntentReceiver receiver;
	private Context context;

	public BackgroundTask(IntentReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	/**
	 * Called from doInBackground, so resetTryCounts runs off the main thread; it returns null
	 * because the task produces no result.
	 */
	protected Void clearAccount(Void[] args) {
		SyncQueueProcessor.resetTryCounts(context);

		return null;
	}

	protected void finishTask(Void result) {
	}

	protected void updateProgress(Void[] values) {
	}

	@Override
	protected Void doInBackground(Void[] params) {
		return clearAccount(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishTask(result);
	}

	@Override
	protected void onProgressUpdate(Void[] values) {
		updateProgress(values);
	}
}
