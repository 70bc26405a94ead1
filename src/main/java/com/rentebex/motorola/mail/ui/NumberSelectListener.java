/*
 * Callback interface with a single method that receives the chosen number.
 */
package com.rentebex.motorola.mail.ui;

/**
 * Told the number picked in a NumberPickerDialog.
 */
public interface NumberSelectListener {

    void onNumberSelected(int value);
}
