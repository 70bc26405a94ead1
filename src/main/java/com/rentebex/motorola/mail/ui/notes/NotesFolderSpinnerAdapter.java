/*
 * Binds the notes folder cursor to the folder spinner of NotesEditActivity, showing each folder's
 * display name and checking the entry that is currently selected. The cursor must hold
 * "display_name" and "_id" columns.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ResourceCursorAdapter;

import com.rentebex.motorola.mail.R;

/**
 * Spinner adapter for notes folders
 */
class NotesFolderSpinnerAdapter extends ResourceCursorAdapter {
    final NotesEditActivity activity;

    public NotesFolderSpinnerAdapter(NotesEditActivity noteseditactivity, Context context, Cursor c) {
        super(context, R.layout.notes_spinner_item, c);
        activity = noteseditactivity;
        // The closed spinner and its dropdown use different layouts; both must contain the
        // notes_folder_name view.
        setDropDownViewResource(R.layout.notes_spinner_dropdown_item);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CheckedTextView tv = (CheckedTextView)view.findViewById(R.id.notes_folder_name);
        tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
        long l = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // Compares the row's _id with the spinner's selected item id, so exactly the selected
        // folder shows as checked each time the dropdown is bound.
        if (activity.folderSpinner.getSelectedItemId() == l) {
            tv.setChecked(true);
        } else {
            tv.setChecked(false);
        }
    }
}
