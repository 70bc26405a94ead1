/*
 * Fills the user id from the e-mail field when the empty user id field gains focus.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

/**
 * Entering an empty user id field fills it with the part of the e-mail address before the '@'.
 */
class UserIdFocusListener implements View.OnFocusChangeListener {
    final Welcome welcome;

    UserIdFocusListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only on gaining focus, with both fields present and the user id still empty, so a
        // user id that was typed is never overwritten.
        if (hasFocus && welcome.emailEdit != null && welcome.userIdEdit != null
                && welcome.userIdEdit.getText().toString().length() == 0) {
            String email = welcome.emailEdit.getText().toString().trim();
            int at = email.indexOf('@');
            // With no '@' (index -1) or a leading '@' (index 0), the field stays empty; otherwise
            // the trimmed text before the first '@' is used.
            if (at > 0) {
                welcome.userIdEdit.setText(email.substring(0, at));
            }
        }
    }
}
