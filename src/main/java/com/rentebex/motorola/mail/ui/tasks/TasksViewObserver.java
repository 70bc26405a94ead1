/*
 * Reloads the task detail screen by calling TasksViewActivity.loadTask whenever the observed task
 * cursor reports a change, on the handler it was given.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.database.ContentObserver;
import android.os.Handler;

class TasksViewObserver extends ContentObserver {
	final TasksViewActivity activity;

	public TasksViewObserver(TasksViewActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		activity.loadTask();
	}
}
