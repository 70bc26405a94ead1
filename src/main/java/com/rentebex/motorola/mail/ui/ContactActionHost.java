package com.rentebex.motorola.mail.ui;

import android.app.Activity;

/**
 * The screen that contact rows and their actions (sms, call, mail) belong to.
 */
class ContactActionHost {
    final Activity activity;

    ContactActionHost(Activity activity) {
        this.activity = activity;
    }
}
