/*
 * Fills each contact picker row from the cursor by column position, not by name. Column 1 goes to
 * text1 and column 2 to text2, so the query's projection must keep that order.
 */
package com.rentebex.motorola.mail.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * A row of the contact picker: the contact's name (file as) and first e-mail address, in the
 * row's text1 and text2.
 */
class ContactCursorAdapter extends ResourceCursorAdapter {
    final Activity activity;

    ContactCursorAdapter(Activity context, Activity activity, int layout, Cursor c) {
        super(context, layout, c);
        this.activity = activity;
    }

    /**
     * The row layout must contain android.R.id.text1 and text2; if either is missing, findViewById
     * returns null and setText throws.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
        ((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(2));
    }
}
