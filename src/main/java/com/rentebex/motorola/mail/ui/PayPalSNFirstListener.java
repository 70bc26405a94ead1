/*
 * Click listener that hands each click to the owning activity's onFirstButtonClick, with no logic
 * of its own.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

class PayPalSNFirstListener implements View.OnClickListener {

    final PayPalSNActivity activity;
    
    PayPalSNFirstListener(PayPalSNActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.onFirstButtonClick();
    }
}
