/*
 * Listener of the SSL check box in Welcome. It enables or disables the client certificate check
 * box and the client_certificate view to match the SSL box's state.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.rentebex.motorola.mail.R;

/**
 * A client certificate goes only with SSL: its check box and button follow the SSL check box.
 */
class SslCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final Welcome welcome;

    SslCheckedListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Either view may be missing from the current form, so each is null-checked. Unchecking
        // SSL greys both out without changing the certificate box's own check.
        if (welcome.clientCertCheckBox != null) {
            welcome.clientCertCheckBox.setEnabled(isChecked);
        }
        View button = welcome.findViewById(R.id.client_certificate);
        if (button != null) {
            button.setEnabled(isChecked);
        }
    }
}
