package com.rentebex.motorola.mail.paypal.util;

import android.content.Context;

/**
 * Stand-in for the in-app purchase (billing) service that PayPalUse loads by name. There is no
 * billing host here, so it answers as for a user who has not paid: not active, and nothing it
 * is asked to do changes that. Only a test's own call to setPaid lets the app past the check.
 */
public class PayPalUseUtil extends PayPalUse {
    private static boolean paid;

    /** For tests only: the answer isActive gives from now on. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public PayPalUseUtil() {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isActive() {
        return paid;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void register(Context context) {
    }

    @Override
    public void reset() {
    }
}
