/*
 * Wraps a recipient lookup cursor so that column 3 of every row returns one fixed title string
 * instead of cursor data. Every other column and cursor call passes straight to the wrapped
 * cursor. FileAsCursor reuses this class with a different title.
 */
package com.rentebex.motorola.mail.ui;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.rentebex.motorola.mail.R;

/**
 * The account contacts of the recipient lookup, as RecipientAdapter merges them.
 */
public class AccessorCursor extends CursorWrapper {
    final RecipientAdapter adapter;
    /**
     * String resource id of the title, not the text itself.
     */
    private final int title;

    public AccessorCursor(RecipientAdapter adapter, Cursor cursor) {
        this(adapter, cursor, R.string.composer_selection_google_contact);
    }

    AccessorCursor(RecipientAdapter adapter, Cursor cursor, int title) {
        super(cursor);
        this.adapter = adapter;
        this.title = title;
    }

    /** Column 3 is the section header, the same contact title for every row. */
    @Override
    public String getString(int columnIndex) {
        if (columnIndex != 3) {
            return super.getString(columnIndex);
        }
        // Looked up through the adapter's context on every call rather than cached, and the
        // wrapped cursor's column 3 is never read.
        return adapter.context.getResources().getString(title);
    }
}
