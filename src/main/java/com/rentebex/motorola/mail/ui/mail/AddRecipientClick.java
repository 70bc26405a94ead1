/*
 * Click listener shared by the To, Cc and Bcc add buttons of Composer. It maps the clicked view to
 * a field index, shows a three-way source dialog, and starts the chosen picker for a result. The
 * request code encodes both the source and the field, so onActivityResult can tell them apart.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.ContactPicker;
import com.rentebex.motorola.mail.ui.Gal;
import com.rentebex.motorola.mail.ui.treeview.ContactPickerTreeView;

/**
 * The add buttons of To, Cc and Bcc: asks where to pick the recipient from (the global address
 * list, the Exchange contacts or the phone contacts). The pick comes back to onActivityResult
 * with request code 5/6/7 (address list) or 0/1/2 (contacts) for To/Cc/Bcc.
 */
class AddRecipientClick implements View.OnClickListener {
    final Composer composer;

    AddRecipientClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        // Views are compared by identity, and any view other than the Cc or Bcc button counts as
        // To (0). Bcc gives 2, so the address-list request is 7 and the contacts request is 2.
        final int field = (v == composer.addCcButton) ? 1 : (v == composer.addBccButton) ? 2 : 0;
        new AlertDialog.Builder(composer).setTitle(R.string.composer_search_selection)
                .setItems(new String[] {
                        composer.getString(R.string.composer_selection_gal),
                        composer.getString(R.string.composer_selection_exchange_contact),
                        composer.getString(R.string.composer_selection_google_contact)
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // which follows the order of the items array: 0 is the address list, 1 the
                        // Exchange contacts tree, 2 the phone contacts.
                        if (which == 0) {
                            intent = new Intent(composer, Gal.class);
                            intent.putExtra("mode_gal", 0);
                            composer.startActivityForResult(intent, 5 + field);
                        } else if (which == 1) {
                            // Both contact pickers use the bare field as request code. They differ
                            // only in the started class and the ContactsType extra, 1 or 0.
                            intent = new Intent(composer, ContactPickerTreeView.class).putExtra("ContactsType", 1);
                            composer.startActivityForResult(intent, field);
                        } else {
                            intent = new Intent(composer, ContactPicker.class).putExtra("ContactsType", 0);
                            composer.startActivityForResult(intent, field);
                        }
                        // Set for every choice, after startActivityForResult. Dismissing the
                        // source dialog without a choice leaves the flag unchanged.
                        composer.skipDraftSave = true;
                    }
                }).create().show();
    }
}
