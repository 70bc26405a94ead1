/*
 * When the address field loses focus, copies the part of the address before '@' into the user ID
 * field. This only happens if the user ID field is still empty.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

class AccountNameFocusListener implements View.OnFocusChangeListener
{
    final EditAccountActivity activity;

    AccountNameFocusListener(EditAccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focused)
    {
        if (!focused)
        {
            String accountName = activity.addressField.getText().toString();
            int atPos = accountName.indexOf('@');
            if (atPos > 0)
            {
                if (activity.userIdField.getText().toString().length() == 0)
                {
                    activity.userIdField.setText(activity.addressField.getText().toString().subSequence(0, atPos));
                }
            }
        }
    }
}
