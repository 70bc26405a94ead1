/*
 * A callback that receives the picked background and text colours as two int colour values.
 */
package com.rentebex.motorola.mail.ui.mail;

/**
 * Receives the colours chosen in the colour picker dialog.
 */
public interface ColorChangeListener {
    void onColorChanged(int backgroundColor, int textColor);
}
