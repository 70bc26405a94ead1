/*
 * Forwards a click to Welcome.onNextClicked, which moves the setup wizard from the basic form to
 * the manual one.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

/**
 * Manual setup: goes on to the detail form (server, domain, SSL).
 */
class ManualListener implements View.OnClickListener {
    final Welcome welcome;

    ManualListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onClick(View v) {
        welcome.onNextClicked();
    }
}
