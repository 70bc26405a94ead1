/*
 * Turns a move on one of the dialog's RGB seek bars into a full colour. The two untouched channels
 * come from the dialog's currentColor, and the result is always fully opaque and goes back through
 * setCurrentColor.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.graphics.Color;
import android.widget.SeekBar;

class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ColorPickerDialog dialog;

    ColorSeekBarListener(ColorPickerDialog colorPickerDialog) {
        this.dialog = colorPickerDialog;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        int i2 = i;
        int red = Color.red(this.dialog.currentColor);
        int green = Color.green(this.dialog.currentColor);
        int blue = Color.blue(this.dialog.currentColor);
        if (seekBar.equals(this.dialog.redSeekBar)) {
            red = i2;
        } else if (seekBar.equals(this.dialog.greenSeekBar)) {
            green = i2;
        } else if (seekBar.equals(this.dialog.blueSeekBar)) {
            blue = i2;
        }
        this.dialog.setCurrentColor(Color.argb(255, red, green, blue));
    }
}
