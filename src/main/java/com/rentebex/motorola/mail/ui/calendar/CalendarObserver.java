/*
 * Reacts to content changes by reloading the activity's events, first reloading AlertStore when
 * built with reloadOnChange. onChange runs on the given handler's thread.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.database.ContentObserver;
import android.os.Handler;

import com.rentebex.motorola.mail.providers.calendar.AlertStore;

class CalendarObserver extends ContentObserver {
	final CalendarActivity activity;
	private boolean reloadOnChange = false;

	public CalendarObserver(CalendarActivity activity, Handler handler,boolean reloadOnChange) {
		super(handler);
		this.activity = activity;
		this.reloadOnChange = reloadOnChange;
	}

	
    /**
     * Returning true means changes caused by this observer itself also trigger onChange.
     */
    @Override
	public boolean deliverSelfNotifications() {
		return true;
	}
	
    @Override
	public void onChange(boolean selfChange) {
    	
    	if (reloadOnChange) {
    		AlertStore.reload(activity.getContentResolver());
    	}

    	// reload the events
    	activity.reloadEvents();
    }
}
