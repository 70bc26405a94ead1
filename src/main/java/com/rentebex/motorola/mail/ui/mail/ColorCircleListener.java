/*
 * Forwards each colour picked on the circle view to ColorPickerDialog.setCurrentColor, so the
 * circle and the seek bars share one current colour.
 */
package com.rentebex.motorola.mail.ui.mail;

import com.rentebex.motorola.mail.ui.calendar.PositionListener;

class ColorCircleListener implements PositionListener {
    final ColorPickerDialog dialog;

    ColorCircleListener(ColorPickerDialog colorPickerDialog) {
        this.dialog = colorPickerDialog;
    }

    @Override
    public void onChanged(int i) {
        this.dialog.setCurrentColor(i);
    }
}
