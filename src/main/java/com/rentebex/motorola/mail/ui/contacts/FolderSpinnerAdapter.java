/*
 * Cursor-backed spinner adapter that shows each row's display_name and checks the row whose _id
 * equals the spinner's current selection; drop-down rows use a separate layout.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ResourceCursorAdapter;

import com.rentebex.motorola.mail.R;

class FolderSpinnerAdapter extends ResourceCursorAdapter {

	final ContactsSimpleEditActivity activity;

	public FolderSpinnerAdapter(ContactsSimpleEditActivity activity, Context context, Cursor c) {
		super(context, R.layout.contacts_spinner_item, c);
		this.activity = activity;
		setDropDownViewResource(R.layout.contacts_spinner_dropdown_item);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CheckedTextView name = (CheckedTextView) view.findViewById(R.id.contacts_folder_name);
		// getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks display_name
		// or _id.
		name.setText(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
		long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		// Both branches set the checked state because bound views are recycled.
		if(activity.folderSpinner.getSelectedItemId() == id) {
			name.setChecked(true);
		} else {
			name.setChecked(false);
		}
	}
}
