package com.rentebex.motorola.mail.ui.mail;

import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * Base of the mail screens. A message shown in the detail view is marked read for the time it
 * is shown, and a change that empties the list sends the screen back to the list.
 */
public abstract class AbstractMailActivity extends LockActivity {

    /**
     * Returns to the list mode; with false only when the list has no rows left.
     */
    public abstract void onForceChangeListMode(boolean force);

    /**
     * Marks the message read (or unread) while it is shown.
     */
    public abstract void markTempRead(long itemId, boolean read);
}
