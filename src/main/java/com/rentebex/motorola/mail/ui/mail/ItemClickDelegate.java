/*
 * Forwards list item clicks, with the parent, view, position and ID unchanged, to the detail
 * view's handleItemClick method.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;
import android.widget.AdapterView;

class ItemClickDelegate implements AdapterView.OnItemClickListener {
    final MailDetailView detailView;
    ItemClickDelegate (MailDetailView mdv) {
        detailView = mdv;
    }
    public void onItemClick (AdapterView<?> parent, View item, int position,
            long id) {
        detailView.handleItemClick(parent, item, position, id);
    }
}
