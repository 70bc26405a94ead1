/*
 * Click handler on the Welcome screen that delegates to show2 on Welcome's controller; what
 * appears is up to the controller.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

/**
 * Opens the client certificate dialog.
 */
class ClientCertListener implements View.OnClickListener {
    final Welcome welcome;

    ClientCertListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onClick(View v) {
        welcome.controller.show2();
    }
}
