/*
 * Keeps the licence state in the default SharedPreferences. clearLicenseData resets it, and
 * refreshLicense asks the activation server through SyncControllerService and records the outcome.
 * The single instance holds no fields, so every call works only on the context it is given.
 */
package com.rentebex.motorola.mail.mdm.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rentebex.motorola.mail.engine.LicenseTask;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.provider.EventLog;

/**
 * Keeps the licence state: the activation code ("preference_license_activation") and the licence
 * status ("license_status": -3 unknown, 1 licensed, 2 refused). Only the activation server grants
 * a licence.
 */
public class LicenseManager {
    private static final String TAG = LicenseManager.class.getSimpleName();
    private static LicenseManager instance;

    private LicenseManager() {
    }

    /**
     * Synchronized so that two threads calling at once still get the same instance; the context is
     * not kept.
     */
    public static synchronized LicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /**
     * Forgets the stored activation code and sets the status back to unknown.
     */
    public void clearLicenseData(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("preference_license_activation");
        // -3 is the unknown status, so a cleared licence is neither granted nor refused.
        editor.putInt("license_status", -3);
        editor.commit();
    }

    /**
     * Asks the activation server for a licence key (a blocking call, so not on the UI thread).
     * A key is stored and marks the licence granted; no key marks it refused.
     */
    public void refreshLicense(Context context) {
        LicenseTask task = SyncControllerService.activateDevice(context);
        // A null key is taken as a refusal.
        String key = task.getLicenseKey();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (key != null) {
            editor.putString("preference_license_activation", key);
            editor.putInt("license_status", 1);
        } else {
            // A refusal changes only the status; an activation code stored earlier stays in place.
            editor.putInt("license_status", 2);
        }
        // commit writes both keys together and returns only after they are stored, so a reader
        // after this call sees the new status.
        editor.commit();
        // The log records only whether a key came back, not the key itself.
        EventLog.logInfo(context, TAG, "license refreshed: " + (key != null));
    }
}
