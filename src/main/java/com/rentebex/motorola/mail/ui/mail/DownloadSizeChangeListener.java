/*
 * Forwards a changed download size preference to the receiving settings screen.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.preference.Preference;

/**
 * The mail download size setting: stores the new truncation size.
 */
class DownloadSizeChangeListener implements Preference.OnPreferenceChangeListener {
    final ReceivingSettings settings;

    DownloadSizeChangeListener(ReceivingSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes the preference delivers a String, and returning true lets the
        // Preference save the new value.
        settings.onDownloadSizeChanged((String) newValue);
        return true;
    }
}
