/*
 * On the Welcome screen, losing focus on the e-mail field copies the address's local part into the
 * user id field. This happens only when both fields exist and the user id is still empty, so text
 * the user typed is never overwritten.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

/**
 * Leaving the e-mail field fills an empty user id with the part before the '@'.
 */
class EmailFocusListener implements View.OnFocusChangeListener {
    final Welcome welcome;

    EmailFocusListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && welcome.emailEdit != null && welcome.userIdEdit != null) {
            String email = welcome.emailEdit.getText().toString().trim();
            int at = email.indexOf('@');
            // at > 0 skips text with no '@' or one at the start. E.g. " jo@" followed by a domain
            // is trimmed, at is 2, and the user id becomes jo.
            if (at > 0 && welcome.userIdEdit.getText().toString().length() == 0) {
                welcome.userIdEdit.setText(email.substring(0, at));
            }
        }
    }
}
