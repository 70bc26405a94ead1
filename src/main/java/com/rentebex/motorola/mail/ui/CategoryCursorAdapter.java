/*
 * Binds each category row into one TextView. The text comes from category_name, and a 24 by 24
 * GradientDrawable filled with category_color becomes the view's left compound drawable. A new
 * drawable is built on every bind, so a recycled view never keeps the colour of another row.
 */
package com.rentebex.motorola.mail.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * A category row: its name, with a square of its colour in front.
 */
class CategoryCursorAdapter extends ResourceCursorAdapter {
    final Activity activity;

    CategoryCursorAdapter(Activity context, Activity activity, int layout, Cursor c) {
        super(context, layout, c);
        this.activity = activity;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The row layout's root must itself be a TextView, or this cast throws.
        TextView text = (TextView) view;
        text.setText(cursor.getString(cursor.getColumnIndexOrThrow("category_name")));
        GradientDrawable square = new GradientDrawable();
        // The stored int is used as a packed ARGB colour, so a value with zero alpha draws an
        // invisible square.
        square.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("category_color")));
        // Gives the drawable an intrinsic size; setCompoundDrawablesWithIntrinsicBounds sizes it
        // from that, and a GradientDrawable with no size has none.
        square.setSize(24, 24);
        text.setCompoundDrawablesWithIntrinsicBounds(square, null, null, null);
    }
}
