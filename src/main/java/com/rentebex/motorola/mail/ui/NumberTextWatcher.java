/*
 * Attached to the dialog's number field; after each edit it clamps the text to dialog.maxValue.
 */
package com.rentebex.motorola.mail.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed number of a NumberPickerDialog at most its maximum.
 */
class NumberTextWatcher implements TextWatcher {
    final NumberPickerDialog dialog;

    NumberTextWatcher(NumberPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            try {
                // Example: with maxValue 60, typing 75 turns the text into 60. The replace fires
                // this method again, which then finds 60 and stops.
                if (Integer.parseInt(s.toString()) > dialog.maxValue) {
                    s.replace(0, s.length(), Integer.toString(dialog.maxValue));
                }
            } catch (NumberFormatException e) {
                // Text that is not an int, such as a lone minus sign or a number beyond the int
                // range, is wiped.
                s.clear();
            }
        }
    }
}
