/*
 * Gives each MDM receiver the context and intent it acts on. Callers run process, which asks the
 * subclass for its delete extra and then for its change extra.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the MDM intent processors. Each one reads its delete and change extras from the
 * received intent; reading an extra that is set also acts on it.
 */
public abstract class AccountException {
    protected final Context context;
    protected final Intent receivedIntent;

    /**
     * The service argument is not stored here, so subclasses that log keep their own reference to
     * it.
     */
    public AccountException(MdmIntentService service, Context context, Intent receivedIntent) {
        this.context = context;
        this.receivedIntent = receivedIntent;
    }

    /**
     * Handles the delete extra first and then the change extra.
     */
    public void process() {
        // Both results are thrown away; the calls matter only for what each subclass does while it
        // reads the extra.
        hasDelete();
        hasChange();
    }

    public abstract boolean hasDelete();

    public abstract boolean hasChange();
}
