/*
 * On click, opens the client certificate dialog through the activity's controller.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

class CertificateClickListener implements View.OnClickListener
{
    final EditAccountActivity activity;

    CertificateClickListener(EditAccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View vv)
    {
        activity.accountController.show2();
    }
}
