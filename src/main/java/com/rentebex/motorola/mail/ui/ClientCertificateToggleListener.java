/*
 * Enables the client certificate checkbox and the certificate button when the toggle is checked,
 * and disables both when it is unchecked.
 */
package com.rentebex.motorola.mail.ui;

import android.widget.Button;
import android.widget.CompoundButton;

import com.rentebex.motorola.mail.R;

class ClientCertificateToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final EditAccountActivity activity;

    ClientCertificateToggleListener(EditAccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
    {
        // The button is looked up on every change, so the activity's current layout must contain
        // R.id.client_certificate.
        Button button = (Button) activity.findViewById(R.id.client_certificate);
        if (checked)
        {
            activity.clientCertCheckBox.setEnabled(true);
            button.setEnabled(true);
        }
        else
        {
            activity.clientCertCheckBox.setEnabled(false);
            button.setEnabled(false);
        }
    }
}
