/*
 * Writes the policy's device and storage encryption flags to their own preferences file.
 */
package com.rentebex.motorola.mail.engine.provision;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The encryption part of the device policy: device and storage encryption flags, kept in the
 * "provision_encryption" preferences.
 */
class FetchSmimeItemsTask {
    private final SharedPreferences prefs;

    FetchSmimeItemsTask(Context context) {
        prefs = context.getSharedPreferences("provision_encryption", Context.MODE_PRIVATE);
    }

    void setDeviceEncryption(boolean enabled) {
        // commit writes synchronously, so the flag is stored when the call returns.
        prefs.edit().putBoolean("device", enabled).commit();
    }

    void setStorageEncryption(boolean enabled) {
        prefs.edit().putBoolean("storage", enabled).commit();
    }
}
