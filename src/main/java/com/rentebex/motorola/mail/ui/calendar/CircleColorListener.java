/*
 * Forwards each colour reported by the circle's position listener straight to the dialog's
 * updateColor, so the dialog's colour follows the circle.
 */
package com.rentebex.motorola.mail.ui.calendar;

/**
 * The colour picked on the circle becomes the dialog's colour.
 */
class CircleColorListener implements PositionListener {
    final ColorPickerDialog dialog;

    CircleColorListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(int color) {
        dialog.updateColor(color);
    }
}
