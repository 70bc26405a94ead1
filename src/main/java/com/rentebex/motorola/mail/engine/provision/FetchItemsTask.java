package com.rentebex.motorola.mail.engine.provision;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The legacy device-password policy: the password rules sent by the server, kept in the
 * "provision_password" preferences. With tempDevice the rules go to a separate, temporary set.
 */
class FetchItemsTask {
    private final SharedPreferences prefs;

    FetchItemsTask(Context context, boolean tempDevice) {
        prefs = context.getSharedPreferences(tempDevice ? "provision_password_temp" : "provision_password",
                Context.MODE_PRIVATE);
    }

    void setProvisionEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).commit();
    }

    void setMinPasswordLength(int length) {
        prefs.edit().putInt("min_length", length).commit();
    }

    void setAllowSimplePassword(boolean allow) {
        prefs.edit().putBoolean("allow_simple", allow).commit();
    }

    void setAlphanumericRequired(boolean required) {
        prefs.edit().putBoolean("alphanumeric", required).commit();
    }

    void setPasswordExpiration(int days) {
        prefs.edit().putInt("expiration", days).commit();
    }

    void setMaxFailedAttempts(int attempts) {
        prefs.edit().putInt("max_failed", attempts).commit();
    }

    void setMinComplexCharacters(int count) {
        prefs.edit().putInt("min_complex", count).commit();
    }

    void setPasswordRecovery(boolean recovery) {
        prefs.edit().putBoolean("recovery", recovery).commit();
    }

    void setPasswordHistoryLength(int length) {
        prefs.edit().putInt("history", length).commit();
    }

    void setPasswordUse(boolean use) {
        prefs.edit().putBoolean("password_use", use).commit();
    }

    void setMaxInactivityTime(int seconds) {
        prefs.edit().putInt("max_inactivity", seconds).commit();
    }

    /**
     * Without a required password any state is sufficient; otherwise a stored password must meet
     * the minimum length.
     */
    boolean isPasswordSufficient() {
        if (!prefs.getBoolean("password_use", false)) {
            return true;
        }
        return prefs.getInt("password_length", 0) >= Math.max(1, prefs.getInt("min_length", 0));
    }
}
