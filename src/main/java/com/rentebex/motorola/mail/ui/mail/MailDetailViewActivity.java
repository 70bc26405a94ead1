/*
 * Abstract base for mail screens bound to one mailbox. It holds the mailbox id, the preferences,
 * the two sort values and the list controller as package-private fields that subclasses fill in.
 * Its one helper turns every server message row left at read 2 into read 1 with a single provider
 * update.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;

import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.common.LockActivity;
import com.rentebex.motorola.mail.ui.mail.actions.MailListController;

/**
 * Base of a mail screen bound to one mailbox (boxId, -100 for the all-mail box), with the list
 * sort and the list controller.
 */
public abstract class MailDetailViewActivity extends LockActivity {
    public static final String TAG = MailDetailViewActivity.class.getSimpleName();

    long boxId = -100L;
    SharedPreferences preferences;
    int sortType;
    int savedSortType;
    MailListController listController;

    /**
     * Commits the messages marked read while shown (read 2) as read.
     */
    void refreshFolders(ContentResolver resolver) {
        ContentValues values = new ContentValues();
        values.put("read", Integer.valueOf(1));
        // There are no selection arguments, so every matching row changes in one call, and rows
        // already at 0 or 1 are left as they are.
        resolver.update(MessagesContract.SERVER_MESSAGES_URI, values, "read=2", null);
    }
}
