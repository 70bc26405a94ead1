/*
 * Clears the static Welcome.pendingSslInfo, as the Continue path also does, and then shows
 * Welcome's detail form.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

/**
 * Cancel on the certificate warning: back to the detail form, where SSL can be turned off.
 */
class SslCancelListener2 implements DialogInterface.OnClickListener {
    final Welcome welcome;

    SslCancelListener2(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Welcome.pendingSslInfo = null;
        welcome.showDetailForm();
    }
}
