/*
 * Back button of the setup wizard; it forwards each click to Welcome.goBack.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

class PreviousListener implements View.OnClickListener {
    final Welcome welcome;

    PreviousListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onClick(View v) {
        welcome.goBack();
    }
}
