/*
 * Runs the activity's performAction for the number at a fixed list position with a fixed action
 * type; the number is looked up at click time, and negative positions are ignored.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.view.View;

class SenderSearchClickListener implements View.OnClickListener {
	
    final ContactsSenderSearchActivity activity;
    private int position;
    private int actionType;

    SenderSearchClickListener(ContactsSenderSearchActivity activity, int position, int actionType) {
        this.activity = activity;
        this.position = position;
        this.actionType = actionType;
    }

    @Override
    public void onClick(View v) {
    	if (position >= 0) {
    		activity.performAction((String) activity.getNumbers().get(position), actionType);
    	}
    }
}
