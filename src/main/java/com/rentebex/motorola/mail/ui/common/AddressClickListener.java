/*
 * Forwards clicks and long presses on an AddressView to its notifyListener.
 */
package com.rentebex.motorola.mail.ui.common;

import android.view.View;

/**
 * Taps and long presses on an AddressView.
 */
class AddressClickListener implements View.OnClickListener, View.OnLongClickListener {
    final AddressView view;

    AddressClickListener(AddressView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.notifyListener(false);
    }

    @Override
    public boolean onLongClick(View v) {
        view.notifyListener(true);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
