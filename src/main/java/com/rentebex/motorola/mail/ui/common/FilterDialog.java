/*
 * Builds a single-choice list at construction, with the fixed filters first and then every
 * category name, and reports the pick. A fixed filter arrives as its index with no category, and a
 * category arrives as index 0 with its name. The static clear drops the widget's stored filter
 * choices.
 */
package com.rentebex.motorola.mail.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.CategoryInfo;

import java.util.ArrayList;

/**
 * The list filter chosen by the user: all items, unread items (mail only, mode 0) or the items
 * of one category. The choice goes to the listener as (filter index, category name or null);
 * the widget keeps its choice in the preferences.
 */
public class FilterDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final AlertDialog dialog;
    /**
     * Number of fixed rows: 2 in mode 0 (all and unread), otherwise 1. Rows from this index on are
     * categories.
     */
    private final int filterCount;
    private final ArrayList<String> items = new ArrayList<String>();
    private FilterSelectionCallback listener;

    public FilterDialog(Activity activity, int mode, String query, int filterIndex) {
        items.add(activity.getString(R.string.all_item));
        if (mode == 0) {
            items.add(activity.getString(R.string.unread));
        }
        filterCount = items.size();
        // An out-of-range index falls back to all items; for example, index 1 outside mode 0
        // becomes 0.
        int checked = filterIndex < filterCount ? filterIndex : 0;
        Cursor c = activity.getContentResolver().query(CategoryInfo.categoryInfo, new String[] { "category_name" },
                null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    if (c.getString(0) != null && c.getString(0).equals(query)) {
                        // A category named by query is preselected instead. items.size() before
                        // the add is its position, for example 2 for the first category in mode 0.
                        checked = items.size();
                    }
                    items.add(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items.toArray(new String[items.size()]), checked, this)
                .setOnCancelListener(this)
                .create();
    }

    public void setListener(FilterSelectionCallback listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // A choice closes the list at once, since no OK button is set.
        dialog.dismiss();
        if (listener != null) {
            if (which < filterCount) {
                listener.onFilterSelected(which, null);
            } else {
                // Index 0 with a name means the category filter, so the listener must look at the
                // name before the index.
                listener.onFilterSelected(0, items.get(which));
            }
        }
    }

    @Override
    public void onCancel(DialogInterface d) {
        // Only back or a tap outside reaches here; dismissing from code does not count as a
        // cancel.
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Forgets the chosen filters, as when the account is removed.
     */
    public static void clear(Context context) {
        context.getSharedPreferences("com.rentebex.motorola.mail", Context.MODE_PRIVATE).edit()
                .remove("widget_mail_filter_option").remove("widget_mail_category_option").commit();
    }
}
