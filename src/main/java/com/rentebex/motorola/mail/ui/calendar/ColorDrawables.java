/*
 * Turns a colour int into a plain ColorDrawable swatch, creating a new drawable on every call.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Swatches of calendar colours.
 */
class ColorDrawables {
    static Drawable forColor(int color) {
        return new ColorDrawable(color);
    }
}
