/*
 * When the view gains focus, moves the cursor past the last character of its text. The view must
 * be a MultiAutoCompleteTextView, or the cast throws.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.view.View;
import android.widget.MultiAutoCompleteTextView;

class FocusSelectAllListener implements android.view.View.OnFocusChangeListener {
    final EventComposer owner;

    FocusSelectAllListener(EventComposer attendeeView) {
        this.owner = attendeeView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            MultiAutoCompleteTextView mview = (MultiAutoCompleteTextView) view;
            mview.setSelection(mview.getText().length());
        }
    }
}
