package com.rentebex.motorola.mail.ui;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.rentebex.motorola.mail.R;

/**
 * The file-as contacts of the recipient lookup, as RecipientAdapter merges them.
 */
public class FileAsCursor extends CursorWrapper {
    final RecipientAdapter adapter;

    public FileAsCursor(RecipientAdapter adapter, Cursor cursor) {
        super(cursor);
        this.adapter = adapter;
    }

    /** Column 3 is the section header, the same Exchange contact title for every row. */
    @Override
    public String getString(int columnIndex) {
        if (columnIndex != 3) {
            return super.getString(columnIndex);
        }
        return adapter.context.getResources().getString(R.string.composer_selection_exchange_contact);
    }
}
