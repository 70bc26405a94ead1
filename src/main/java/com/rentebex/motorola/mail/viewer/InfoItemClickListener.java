/*
 * Handles taps on the header list and hands the row object of a tapped attachment row to the
 * activity to open.
 */
package com.rentebex.motorola.mail.viewer;

import android.view.View;
import android.widget.AdapterView;

import com.rentebex.motorola.mail.viewer.ui.ListItem;

/**
 * Opens the tapped attachment; the first three rows (information, addresses, attachments header)
 * open nothing.
 */
class InfoItemClickListener implements AdapterView.OnItemClickListener {
    final EmlViewActivity activity;

    InfoItemClickListener(EmlViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 2 are the fixed rows, so position 3 is the first attachment.
        if (position <= 2) {
            return;
        }
        ListItem item = (ListItem) parent.getItemAtPosition(position);
        if (item != null) {
            activity.openAttachment(item);
        }
    }
}
