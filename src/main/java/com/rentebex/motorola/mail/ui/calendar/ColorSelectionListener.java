package com.rentebex.motorola.mail.ui.calendar;

/**
 * ColorPickerDialog calls this on OK, only when the color changed.
 */
public interface ColorSelectionListener {

    /**
     * Called with the newly chosen color.
     */
    public void onColorSelected(int color);

}
