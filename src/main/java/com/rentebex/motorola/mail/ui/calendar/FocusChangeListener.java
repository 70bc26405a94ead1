/*
 * Moves the caret to the end of any EditText when it gains focus, so typing continues after the
 * existing text.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.view.View;
import android.widget.EditText;

/**
 * A text field that gains focus puts the cursor after its text.
 */
class FocusChangeListener implements View.OnFocusChangeListener {
    final EditEvent editEvent;

    FocusChangeListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText) {
            EditText text = (EditText) v;
            // length() is the position after the last character, which is valid even for empty
            // text (0).
            text.setSelection(text.length());
        }
    }
}
