/*
 * Holds only the Welcome activity and forwards each click to submitAccount.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

/**
 * Next on either form sends the account off for verification.
 */
class NextListener implements View.OnClickListener {
    final Welcome welcome;

    NextListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onClick(View v) {
        welcome.submitAccount();
    }
}
