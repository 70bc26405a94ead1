/*
 * Stores each password-policy value under its own key in a private SharedPreferences file, using
 * one file for a temporary device and another otherwise. It checks the recorded password length
 * against those values. Every setter commits synchronously, so the value is on disk before the
 * call returns. Only password_use, password_length and min_length take part in
 * isPasswordSufficient.
 */
package com.rentebex.motorola.mail.engine.provision;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device-manager password policy: the same rules as the legacy policy, kept in the
 * "provision_sdk" preferences.
 */
class ProvisionSDKSettings {
    private final SharedPreferences prefs;

    ProvisionSDKSettings(Context context, boolean tempDevice) {
        // The two file names keep a temporary device's policy apart from the regular one.
        prefs = context.getSharedPreferences(tempDevice ? "provision_sdk_temp" : "provision_sdk",
                Context.MODE_PRIVATE);
    }

    void activate() {
        prefs.edit().putBoolean("active", true).commit();
    }

    boolean isPasswordSet() {
        // An absent key reads as 0, so a password counts as set only once a length above zero is
        // stored.
        return prefs.getInt("password_length", 0) > 0;
    }

    void setMinPasswordLength(int length) {
        prefs.edit().putInt("min_length", length).commit();
    }

    void setPasswordQuality(boolean allowSimple, boolean alphanumeric) {
        prefs.edit().putBoolean("allow_simple", allowSimple).putBoolean("alphanumeric", alphanumeric).commit();
    }

    void setMaxFailedAttempts(int attempts) {
        prefs.edit().putInt("max_failed", attempts).commit();
    }

    void setMinComplexCharacters(int count) {
        prefs.edit().putInt("min_complex", count).commit();
    }

    void setPasswordUse(boolean use) {
        prefs.edit().putBoolean("password_use", use).commit();
    }

    boolean isPasswordSufficient() {
        // With password use off, any state is sufficient, even one with no password.
        if (!prefs.getBoolean("password_use", false)) {
            return true;
        }
        // A min_length of 0, or no stored value, still requires a length of 1. Example: min 6 and
        // length 4 give false, min 0 and length 0 give false, and min 0 and length 3 give true.
        return prefs.getInt("password_length", 0) >= Math.max(1, prefs.getInt("min_length", 0));
    }

    void setMaxInactivityTime(long seconds) {
        prefs.edit().putLong("max_inactivity", seconds).commit();
    }

    void clearPassword() {
        // After this, isPasswordSet is false, and isPasswordSufficient is false whenever
        // password_use is true.
        prefs.edit().remove("password_length").commit();
    }
}
