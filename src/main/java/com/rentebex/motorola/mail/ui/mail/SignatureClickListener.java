package com.rentebex.motorola.mail.ui.mail;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the signature editor when the preference is clicked.
 */
class SignatureClickListener implements Preference.OnPreferenceClickListener {
    /**
     * pointer to the containing settings page
     */
    final SendingSettings settings;

    /**
     * Constructor
     */
    SignatureClickListener(SendingSettings settings) {
        this.settings = settings;
    }

    /**
     * Handles clicks for the signature setting
     *
     * @param preference The clicked Preference.
     * @return true, since the click is handled
     */
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(settings, Signature.class);
        // Started from the settings activity itself, so the editor returns there on back.
        settings.startActivity(intent);
        // Returning true marks the click as consumed by this listener.
        return true;
    }
}
