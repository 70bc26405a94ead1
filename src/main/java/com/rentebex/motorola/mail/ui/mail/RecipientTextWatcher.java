/*
 * TextWatcher attached to one recipient field, with only afterTextChanged doing any work.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.MultiAutoCompleteTextView;

/**
 * Typing in a recipient field filters the contact suggestions and (after a pause) searches the
 * global address list for the last address typed. The search index is 0/1/2 for To/Cc/Bcc.
 */
class RecipientTextWatcher implements TextWatcher {
    final Composer composer;
    final MultiAutoCompleteTextView field;

    RecipientTextWatcher(Composer composer, MultiAutoCompleteTextView field) {
        this.composer = composer;
        this.field = field;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Text that changes while the field lacks focus starts neither filtering nor a search.
        if (!field.hasFocus()) {
            return;
        }
        // The index comes from comparing this field with the Cc and Bcc fields; any other field,
        // the To field, gets 0.
        int id = (field == composer.ccField) ? 1 : (field == composer.bccField) ? 2 : 0;
        composer.filterRecipients(s);
        composer.onSearchResult(id, s);
    }
}
