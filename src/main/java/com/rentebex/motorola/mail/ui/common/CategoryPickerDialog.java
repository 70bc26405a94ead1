/*
 * Builds a multi-choice dialog of all stored categories at construction, with the ids found in the
 * given string ticked. Ticks are tracked in the checked array, which single mode keeps to one. On
 * OK, the ticked ids are joined into index form, written with their names to the item's row when
 * its kind and id allow, and passed to the listener. Showing and dismissal are reported to the
 * listener as well.
 */
package com.rentebex.motorola.mail.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.motorola.mail.provider.CategoryInfo;
import com.rentebex.motorola.mail.provider.EasNotes;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.provider.TasksContract;
import com.rentebex.motorola.mail.ui.ErrorMessages;

import java.util.ArrayList;

/**
 * Picks the categories of an item (folder kind and row id, or none) among those of
 * category_info, the current ones checked. The categories are written as in categories_index
 * ("&lt;3&gt;&lt;5&gt;"); on OK a mail, task or note given by its row id gets them. The listener is
 * told when the dialog shows, the new categories on OK, and when it goes away.
 */
public class CategoryPickerDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnDismissListener {
    final int folderKind;
    final long itemId;
    final boolean multiple;
    private final Activity activity;
    private final AlertDialog dialog;
    /**
     * ids and checked share positions with the list items, so position i is category ids.get(i).
     */
    private final ArrayList<Long> ids = new ArrayList<Long>();
    private final boolean[] checked;
    private RefreshCallback listener;

    public CategoryPickerDialog(Activity activity, int folderKind, long itemId, String categories,
            boolean multiple) {
        this.folderKind = folderKind;
        this.itemId = itemId;
        this.multiple = multiple;
        this.activity = activity;
        ArrayList<String> names = new ArrayList<String>();
        Cursor c = activity.getContentResolver().query(
                CategoryInfo.categoryInfo,
                new String[] { "_id", "category_name" }, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ids.add(Long.valueOf(c.getLong(0)));
                    names.add(c.getString(1));
                }
            } finally {
                c.close();
            }
        }
        checked = new boolean[ids.size()];
        for (int i = 0; i < checked.length; i++) {
            // Matching includes the brackets, so category 3 is not found inside <13>.
            checked[i] = categories != null && categories.contains("<" + ids.get(i) + ">");
        }
        dialog = new AlertDialog.Builder(activity)
                .setMultiChoiceItems(names.toArray(new String[names.size()]), checked, this)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Dismissal by OK, Cancel or back all reach onDismiss.
        dialog.setOnDismissListener(this);
    }

    public void setListener(RefreshCallback listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener; either one replaces the single listener.
     */
    public void setCategoryPickerListener(RefreshCallback listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
        if (listener != null) {
            // The listener hears of the dialog only after it is on screen.
            listener.onFolderDialogShown();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface d, int which, boolean isChecked) {
        // In single mode, a new tick clears every other box, both in the array and in the list
        // view.
        if (!multiple && isChecked) {
            for (int i = 0; i < checked.length; i++) {
                checked[i] = false;
                dialog.getListView().setItemChecked(i, i == which);
            }
        }
        // Unticking in single mode leaves no category chosen.
        checked[which] = isChecked;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        StringBuilder categories = new StringBuilder();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                // For example, ticks on categories 3 and 5 give <3><5>, in category_info order; no
                // ticks give an empty string.
                categories.append('<').append(ids.get(i)).append('>');
            }
        }
        // an item of a kind the dialog knows (1 mail, 4 tasks, 5 notes) is changed here
        Uri items = folderKind == 1 ? MessagesContract.MESSAGES_URI : folderKind == 4 ? TasksContract.CONTENT_URI
                : folderKind == 5 ? EasNotes.notes : null;
        // An unknown kind, or an id of 0 or less, skips the write, but the listener still gets the
        // string.
        if (items != null && itemId > 0) {
            ContentValues values = new ContentValues();
            values.put("categories_index", categories.toString());
            // The categories column holds the names for the index string, as returned by
            // ErrorMessages.getCategoryNames.
            values.put("categories", ErrorMessages.getCategoryNames(activity, categories.toString(), true));
            activity.getContentResolver().update(ContentUris.withAppendedId(items, itemId), values, null, null);
        }
        if (listener != null) {
            listener.onFolderSelected(categories.toString());
        }
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (listener != null) {
            listener.onFolderDialogDismissed();
        }
    }
}
