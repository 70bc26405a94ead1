package com.rentebex.motorola.mail.ui;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The account contacts of the recipient lookup, as RecipientAdapter merges them.
 */
public class AccessorCursor extends CursorWrapper {
    final RecipientAdapter adapter;

    public AccessorCursor(RecipientAdapter adapter, Cursor cursor) {
        super(cursor);
        this.adapter = adapter;
    }
}
