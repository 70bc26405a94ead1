/*
 * Casts the new preference value to String, passes it to ReceivingSettings.onDateLimitChanged, and
 * returns true so the preference also stores the value.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.preference.Preference;

/**
 * The mail date limit setting: stores the new sync window.
 */
class DateLimitChangeListener implements Preference.OnPreferenceChangeListener {
    final ReceivingSettings settings;

    DateLimitChangeListener(ReceivingSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        settings.onDateLimitChanged((String) newValue);
        return true;
    }
}
