/*
 * Forwards taps on the viewer's list to the activity's openAttachment. Positions 0, 1 and 2 are
 * ignored, and so is any row whose adapter item is null.
 */
package com.rentebex.motorola.mail.smime;

import android.view.View;
import android.widget.AdapterView;

import com.rentebex.motorola.mail.viewer.ui.ListItem;

class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
    final SMimeViewActivity activity;

    AttachmentItemClickListener(SMimeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    	// Any tap on these first three positions returns before the adapter is read.
    	if (position == 0 || position == 1 || position == 2) {
            return;
        }
         ListItem attachment = (ListItem) parent
					.getItemAtPosition(position);

         if(attachment == null)
        	 return;

         activity.openAttachment(attachment);

    }
}
