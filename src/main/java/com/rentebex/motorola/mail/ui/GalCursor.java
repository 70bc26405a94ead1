package com.rentebex.motorola.mail.ui;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorWrapper;

import com.rentebex.motorola.mail.R;

/**
 * Wraps the GAL search cursor and answers column 3 with the GAL section title.
 */
public class GalCursor extends CursorWrapper {
    final RecipientAdapter adapter;
    
    public GalCursor(RecipientAdapter adapter, Cursor cursor) {
        super(cursor);
        this.adapter = adapter;
    }

    /*
     * Column 3 is the section header; the wrapped cursor only has
     * _id, display_name and email_address.
     */
    @Override
    public String getString(int columnIndex) {
        // Other columns pass straight through.
        if (columnIndex != 3) {
            return super.getString(columnIndex);
        } 
        // Every GAL row returns the same localized title, so all GAL rows fall into one section.
        Resources res = adapter.context.getResources();
        return res.getString(R.string.composer_selection_gal);
    }
}
