/*
 * Holds two flags read once from AccountSettings and builds message ids from a random UUID plus a
 * rolling counter.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import java.util.UUID;

// Responsible for getting send options from Settings and generating message id
class SendOptions {
    private boolean saveInSent = false;
    private boolean versionSupported = false;
    private static long messageCounter = 0;

    public SendOptions(Context context) {
        try {
            final AccountSettings settings = AccountSettings.getInstance(context);
            saveInSent = settings.getBooleanValue("save_in_sent");
            // True when the account's protocol version is at or above
            // ProtocolVersion.MIN_VERSION_SUPPORTED.
            versionSupported = settings.getProtocolVersion().compareTo(ProtocolVersion.MIN_VERSION_SUPPORTED) >= 0;
        } catch (AccountNotFoundException e) {
            // both options stay false
        }
    }

    public SendOptions() {
    }

    public boolean getSaveInSent() {
        return saveInSent;
    }

    public boolean getVersionSupported() {
        return versionSupported;
    }

    /**
     * The counter is static, so all instances share it. After 998 is appended it reaches 999 and
     * resets, so suffixes cycle from 0 to 998.
     */
    public String newMessageId() {
        StringBuffer id = new StringBuffer();
        id.append(UUID.randomUUID().toString()).append("-").append(messageCounter++);
        if (messageCounter == 999) // reset loop
            messageCounter = 0;
        return id.toString();
    }
}
