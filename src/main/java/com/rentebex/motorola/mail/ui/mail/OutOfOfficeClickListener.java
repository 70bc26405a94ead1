package com.rentebex.motorola.mail.ui.mail;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the out-of-office screen when the preference is clicked.
 */
class OutOfOfficeClickListener implements Preference.OnPreferenceClickListener {
    /**
     * pointer to the containing settings page
     */
    final SendingSettings settings;

    /**
     * Constructor
     */
    OutOfOfficeClickListener(SendingSettings settings) {
        this.settings = settings;
    }

    /**
     * Handles clicks for the out-of-office auto-reply feature
     *
     * @param preference The clicked Preference.
     * @return true, since the click is handled
     */
    public boolean onPreferenceClick(Preference preference) {
        // Activate the out-of-office activity
        Intent intent = new Intent(settings, OutOfOfficeActivity.class);
        settings.startActivity(intent);
        // Returning true marks the click as consumed by this listener.
        return true;
    }
}
