/*
 * Forwards clicks on a SignatureIconView to that view's notifyListener, which calls the registered
 * listener if one is set.
 */
package com.rentebex.motorola.mail.ui.common;

import android.view.View;

class SignatureClickListener implements View.OnClickListener {
    final SignatureIconView view;

    SignatureClickListener(SignatureIconView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.notifyListener();
    }
}
