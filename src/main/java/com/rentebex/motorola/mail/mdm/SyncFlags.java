/*
 * Tests and clears bits in the integer status words of the MDM data, and checks whether the
 * account's protocol version allows notes sync.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.Context;

import com.rentebex.motorola.mail.engine.AccountNotFoundException;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Bit helpers for the MDM sync and delete status words.
 */
public final class SyncFlags {
    private SyncFlags() {
    }

    public static boolean hasFlag(int status, int flag) {
        // Any shared bit counts: hasFlag(5, 4) is true and hasFlag(5, 2) is false, and a multi-bit
        // flag is true when even one of its bits is set.
        return (status & flag) != 0;
    }

    public static int clearFlag(int status, int flag) {
        // clearFlag(5, 4) gives 1; clearing a bit that is not set returns the status unchanged.
        return status & ~flag;
    }

    /**
     * Notes sync needs an account on protocol 14.0 or later; without an account it is off.
     */
    public static boolean isNotesSupported(Context context) {
        try {
            return AccountSettings.getInstance(context).getProtocolVersion()
                    .compareTo(ProtocolVersion.VERSION_2010) >= 0;
        } catch (AccountNotFoundException e) {
            return false;
        }
    }
}
