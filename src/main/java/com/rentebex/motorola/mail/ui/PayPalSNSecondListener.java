/*
 * Click listener that hands each click to the owning activity's onSecondButtonClick and does
 * nothing else.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

class PayPalSNSecondListener implements View.OnClickListener {

    final PayPalSNActivity activity;

    PayPalSNSecondListener(PayPalSNActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSecondButtonClick();
    }
}
