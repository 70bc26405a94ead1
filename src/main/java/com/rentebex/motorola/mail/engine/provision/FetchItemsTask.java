package com.rentebex.motorola.mail.engine.provision;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.rentebex.motorola.mail.R;

import java.security.MessageDigest;

/**
 * The legacy device-password policy: the password rules sent by the server and the lock password
 * the user chose for them, kept in the "provision_password" preferences. The setup's provision
 * (tempDevice) keeps them there too, so the password chosen during setup meets the next check.
 */
class FetchItemsTask {
    private final SharedPreferences prefs;

    FetchItemsTask(Context context, boolean tempDevice) {
        prefs = context.getSharedPreferences("provision_password", Context.MODE_PRIVATE);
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
     * The string resource of the rule the password breaks (minimum length, letters and digits,
     * complex characters counted as the groups lower case, upper case, digits and others), or 0.
     */
    int checkPassword(String password) {
        int groups = 0;
        for (String group : new String[] {".*[a-z].*", ".*[A-Z].*", ".*[0-9].*", ".*[^a-zA-Z0-9].*"}) {
            groups += password.matches(group) ? 1 : 0;
        }
        if (password.length() < Math.max(1, prefs.getInt("min_length", 0))) {
            return R.string.lock_password_too_short;
        }
        if (prefs.getBoolean("alphanumeric", false) && !(password.matches(".*[a-zA-Z].*") && password.matches(".*[0-9].*"))) {
            return R.string.lock_password_alphanumeric;
        }
        return groups < prefs.getInt("min_complex", 0) ? R.string.lock_password_complex : 0;
    }

    /** Keeps the lock password as its length, which the check reads, and its digest. */
    void setPassword(String password) {
        prefs.edit().putInt("password_length", password.length()).putString("password", digest(password)).commit();
    }

    boolean isPassword(String password) {
        return digest(password).equals(prefs.getString("password", null));
    }

    private static String digest(String password) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")),
                    Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
