/*
 * Obtains one process-wide implementation of the abstract operations below and uses it to report
 * whether the feature is ready, resetting it when it is not.
 */
package com.rentebex.motorola.mail.paypal.util;

import android.content.Context;

public abstract class PayPalUse {
    private static PayPalUse instance;

    public abstract void init(Context context);
    public abstract boolean isActive();
    public abstract boolean isRunning();
    public abstract boolean isSupported();
    public abstract void register(Context context);
    public abstract void reset ();

    /**
     * Loads the implementation by its fixed class name on the first call and caches it. A missing
     * class, a wrong type or a failed construction is rethrown as IllegalStateException.
     */
    public static PayPalUse getInstance() {
        if (instance == null) {
            try {
                String className = "com.rentebex.motorola.mail.paypal.util.PayPalUseUtil";
                instance = Class.forName(className).asSubclass(PayPalUse.class)
                        .newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static boolean checkReady(Context context) {
        PayPalUse payPalUse = PayPalUse.getInstance();
        payPalUse.init(context);

        boolean ready = false;
        // init must run first so isActive reflects the given context; an inactive instance is
        // reset before false is returned.
        if (payPalUse.isActive()) {
            ready = true;
        } else {
            payPalUse.reset();
        }
        return ready;
    }
}
