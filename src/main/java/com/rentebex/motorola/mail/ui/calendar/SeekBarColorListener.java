/*
 * Recomputes the picker colour from the three seek bars, one channel at a time. It compares the
 * bar against the dialog's red and green bars, and any other bar is taken as blue.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.graphics.Color;
import android.widget.SeekBar;

/**
 * The moved bar sets its channel; the other two come from the dialog's current colour.
 */
class SeekBarColorListener implements SeekBar.OnSeekBarChangeListener {
    final ColorPickerDialog dialog;

    SeekBarColorListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code are ignored, so setting a bar from code does not feed back into the
        // colour.
        if (!fromUser) {
            return;
        }
        int red = Color.red(dialog.currentColor);
        int green = Color.green(dialog.currentColor);
        int blue = Color.blue(dialog.currentColor);
        if (seekBar == dialog.redSeekBar) {
            red = progress;
        } else if (seekBar == dialog.greenSeekBar) {
            green = progress;
        } else {
            blue = progress;
        }
        // Color.rgb gives full alpha; from 0xff336699 with red moved to 200, the result is
        // rgb(200, 0x66, 0x99).
        dialog.updateColor(Color.rgb(red, green, blue));
    }
}
