/*
 * Groups one row's primary, secondary and icon buttons with the owning GalAdapter and a
 * ContactItem2 reference.
 */
package com.rentebex.motorola.mail.ui;

import android.widget.Button;
import android.widget.ImageButton;

class ButtonHolder
{
    public Button      primaryButton;
    public Button      secondaryButton;
    public ImageButton iconButton;
    final GalAdapter   adapter;

    ContactItem2       item;

    ButtonHolder(GalAdapter adapter)
    {
        this.adapter = adapter;
    }
}
