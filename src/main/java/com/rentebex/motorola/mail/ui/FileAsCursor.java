package com.rentebex.motorola.mail.ui;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The file-as contacts of the recipient lookup, as RecipientAdapter merges them.
 */
public class FileAsCursor extends CursorWrapper {
    final RecipientAdapter adapter;

    public FileAsCursor(RecipientAdapter adapter, Cursor cursor) {
        super(cursor);
        this.adapter = adapter;
    }
}
