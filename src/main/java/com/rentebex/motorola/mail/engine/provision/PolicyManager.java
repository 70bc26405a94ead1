/*
 * Keeps the policy preferences behind a lazily created singleton. Every setter commits
 * synchronously, so readers in the process see the new value at once. The password flow runs
 * through needsPasswordCheck, setPasswordCheckShown and enforceScreenState, which re-arms the
 * check and asks ProvisionManager to prompt when the screen turns on. resetPolicy and reset differ
 * only in whether the recovery key survives.
 */
package com.rentebex.motorola.mail.engine.provision;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentebex.motorola.mail.engine.AccountSettings;

/**
 * Process-wide holder of the device policy state sent by the server: whether a policy is in force,
 * whether a password is required, a pending policy update and the password recovery key. The state
 * lives in the "provision_policy" preferences; whether the policy asks for password recovery is read
 * from the policy's own ("provision_password").
 */
public class PolicyManager {

    private static final String PREFS = "provision_policy";
    private static PolicyManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    ProvisionSDKSettings sdkSettings;

    private PolicyManager(Context context) {
        // The singleton outlives its callers, so it keeps the application context when there is
        // one rather than the Context passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // sdkSettings stays null unless ProvisionManager reports a device manager.
        if (ProvisionManager.isDeviceManager()) {
            sdkSettings = new ProvisionSDKSettings(this.context, false);
        }
    }

    public static synchronized PolicyManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later contexts are ignored.
            instance = new PolicyManager(context);
        }
        return instance;
    }

    public void setPolicyUpdatePending(boolean pending) {
        prefs.edit().putBoolean("policy_update_pending", pending).commit();
    }

    public void setPasswordRequired(boolean required) {
        // policy_enabled only ever turns on here. Requiring a password sets it, while false keeps
        // its earlier value, so true followed by false leaves the policy enabled.
        prefs.edit().putBoolean("password_required", required).putBoolean("policy_enabled",
                required || prefs.getBoolean("policy_enabled", false)).commit();
    }

    public boolean isPolicyEnabled() {
        return prefs.getBoolean("policy_enabled", false);
    }

    /**
     * A password check is due when a password is required and the check has not been shown since.
     */
    public boolean needsPasswordCheck() {
        return prefs.getBoolean("password_required", false) && !prefs.getBoolean("password_check_shown", false);
    }

    public void setPasswordCheckShown(boolean shown) {
        prefs.edit().putBoolean("password_check_shown", shown).commit();
    }

    /**
     * When the screen comes on under a password policy, the password check is asked again.
     */
    public void enforceScreenState(boolean screenOn) {
        if (screenOn && prefs.getBoolean("password_required", false)) {
            setPasswordCheckShown(false);
            new ProvisionManager(context, false).promptLockPassword();
        }
    }

    public RecoveryState getPolicy() {
        RecoveryState state = new RecoveryState();
        // Recovery is pending only while the password policy asks for it and no key is stored;
        // storeRecoveryKey ends it.
        state.recoveryPending = context.getSharedPreferences("provision_password", Context.MODE_PRIVATE)
                .getBoolean("recovery", false) && prefs.getString("recovery_key", null) == null;
        return state;
    }

    public void storeRecoveryKey(String key) {
        prefs.edit().putString("recovery_key", key).commit();
    }

    /**
     * Drops the policy state but keeps the recovery key.
     */
    public void resetPolicy() {
        String key = prefs.getString("recovery_key", null);
        // Clearing and restoring in one edit leaves the key as it was; a null key is simply absent
        // afterwards, as putString with null removes the entry.
        prefs.edit().clear().putString("recovery_key", key).commit();
    }

    public void reset() {
        prefs.edit().clear().commit();
    }

    /**
     * Forgets the policy of the given account: its policy key and the local policy state.
     */
    public void clearAccountPolicy(AccountSettings account) {
        // Clears both the current and the temporary policy key of the account before the local
        // state.
        account.updateString("policy_key", null);
        account.updateString("temp_policy_key", null);
        resetPolicy();
    }
}
