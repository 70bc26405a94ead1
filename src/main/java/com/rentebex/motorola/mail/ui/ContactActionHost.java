/*
 * Holds the activity that contact actions run against; the field is final, so it is fixed at
 * construction.
 */
package com.rentebex.motorola.mail.ui;

import android.app.Activity;

/**
 * The screen that contact rows and their actions (sms, call, mail) belong to.
 */
public class ContactActionHost {
    final Activity activity;

    public ContactActionHost(Activity activity) {
        this.activity = activity;
    }
}
