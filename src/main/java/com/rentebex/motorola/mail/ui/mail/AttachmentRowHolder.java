/*
 * Binds each row of the main view's cursor into the inflated layout: it sets the subject and the
 * sender, then wires the category button. The button gets the row's message id as its tag and a
 * ShowDialogClickListener that refers back to this adapter.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

/**
 * The adapter of the detail view's message list: one message_view_header row per message of the
 * list's cursor (subject and sender); the category button carries the message id.
 */
class AttachmentRowHolder extends ResourceCursorAdapter {
    final MainView context;

    /**
     * Uses the platform's deprecated ResourceCursorAdapter(Context, int, Cursor) constructor,
     * hence the suppressed warning.
     */
    @SuppressWarnings("deprecation")
    AttachmentRowHolder(MainView context, int layout, Cursor c) {
        super(context, layout, c);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context ctx, Cursor cursor) {
        // Columns are looked up by name, so the cursor must contain _id, subject and display_from,
        // or getColumnIndexOrThrow throws IllegalArgumentException.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        TextView subject = (TextView) view.findViewById(R.id.subject);
        // Each of these views is optional in the layout, and a missing one is simply skipped.
        if (subject != null) {
            subject.setText(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
        }
        TextView from = (TextView) view.findViewById(R.id.from);
        if (from != null) {
            from.setText(cursor.getString(cursor.getColumnIndexOrThrow("display_from")));
        }
        View category = view.findViewById(R.id.edit_category);
        if (category != null) {
            category.setTag(Long.valueOf(id));
            // The tag and the listener are set again on every bind because recycled row views move
            // between messages.
            category.setOnClickListener(new ShowDialogClickListener(this));
        }
    }
}
