/*
 * Marks the subject text of the list's currently selected row as selected, for example so that its
 * styling can change.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

class SubjectSelectRunnable implements Runnable {
    final MailDetailView detailView;
    SubjectSelectRunnable (MailDetailView mdv) {
        detailView = mdv;
    }
    @Override public void run () {
        // A null selected view or a missing subject view ends the run quietly. The selected row
        // must be a LinearLayout, or the cast fails.
        LinearLayout v = (LinearLayout)detailView.listView.getSelectedView();
        if (v != null) {
            TextView subjectView = (TextView) v.findViewById(R.id.subject);
            if (subjectView != null) {            
                subjectView.setSelected(true);
            }
        }
    }
}
