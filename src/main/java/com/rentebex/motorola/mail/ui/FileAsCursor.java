/*
 * Same column-3 header behaviour as AccessorCursor, except every row reports the Exchange contact
 * title resource instead of the account one.
 */
package com.rentebex.motorola.mail.ui;

import android.database.Cursor;

import com.rentebex.motorola.mail.R;

/**
 * The file-as contacts of the recipient lookup, headed by the Exchange contact title.
 */
public class FileAsCursor extends AccessorCursor {

    public FileAsCursor(RecipientAdapter adapter, Cursor cursor) {
        super(adapter, cursor, R.string.composer_selection_exchange_contact);
    }
}
