/*
 * Asks which kind of contact to create from the GAL detail screen by showing a two-item list
 * dialog titled new contact.
 */
package com.rentebex.motorola.mail.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.rentebex.motorola.mail.R;

class GalNewContactListener implements View.OnClickListener {

    final GalDetailActivity activity;

    GalNewContactListener(GalDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Activity act = activity;
        String [] items = new String[] {
                act.getString(R.string.composer_selection_google_contact), 
                act.getString(R.string.composer_selection_exchange_contact)
        };

        // The dialog reports the chosen entry to NewContactDialogListener by its index in items.
        new AlertDialog.Builder(act).setTitle(R.string.new_contact)
                .setItems(items, new NewContactDialogListener(this, act)).create().show();
    } 
}
