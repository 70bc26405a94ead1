/*
 * Caches one row's SMS button, call button and number view so rebinding avoids repeated
 * findViewById lookups.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class SenderSearchViewHolder {
	
    public ImageView smsButton;
    public ImageView callButton;
    public TextView numberText;

    final SenderSearchAdapter adapter;

    SenderSearchViewHolder(SenderSearchAdapter adapter) {
        this.adapter = adapter;
    }
}
