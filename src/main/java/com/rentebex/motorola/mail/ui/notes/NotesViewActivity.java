/*
 * Displays one note, read by row id from EasNotes.notes, and keeps it current: a ContentObserver
 * on the whole notes URI reloads it on any change, and onResume reloads it again. loadNote fills
 * the subject, body, date and category views from one cursor row and finishes the screen when no
 * row exists. The options menu starts NotesEditActivity with the same ids, opens a
 * CategoryPickerDialog, or asks to confirm a delete whose OK comes back to onClick.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasNotes;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.CategoryPickerDialog;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * Shows one note (ItemRowId) with its subject, date, categories and text; the menu edits,
 * categorises or deletes it. The screen follows changes of the note and closes when it is gone.
 */
public class NotesViewActivity extends LockActivity implements DialogInterface.OnClickListener {
    /**
     * The same view as subjectView; SelectedItemRunnable is posted through it in onResume.
     */
    View itemView;
    private TextView subjectView;
    private TextView dateView;
    private TextView categoryView;
    private TextView bodyView;
    /**
     * Both ids stay -1 when the intent lacks the extra.
     */
    private long itemRowId = -1;
    private long folderRowId = -1;
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_view_activity);
        itemView = findViewById(R.id.subject);
        subjectView = (TextView) itemView;
        dateView = (TextView) findViewById(R.id.date);
        categoryView = (TextView) findViewById(R.id.categories);
        bodyView = (TextView) findViewById(R.id.body);
        itemRowId = getIntent().getLongExtra("ItemRowId", -1);
        folderRowId = getIntent().getLongExtra("FolderRowId", -1);
        // The Handler is created on the UI thread in onCreate, so onChange runs there and loadNote
        // may touch the views.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                loadNote();
            }
        };
        // With notifyForDescendants set to true, a change to any URI under EasNotes.notes, not
        // just this note, triggers a reload; the observer stays registered until onDestroy, so
        // reloads also happen while the screen is paused.
        getContentResolver().registerContentObserver(EasNotes.notes, true, observer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadNote();
        // the subject scrolls when it is too long for the title line
        itemView.post(new SelectedItemRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(observer);
    }

    final void loadNote() {
        // Appends the row id, so row 15 becomes the notes URI with /15 added.
        Uri uri = ContentUris.withAppendedId(EasNotes.notes, itemRowId);
        Cursor c = getContentResolver().query(uri,
                new String[] { "subject", "body", "last_modified_date", "categories_index" }, null, null, null);
        // A null cursor leaves the screen as it was instead of closing it.
        if (c == null) {
            return;
        }
        try {
            // No row for the id closes the screen.
            if (!c.moveToFirst()) {
                finish();
                return;
            }
            String subject = c.getString(0);
            // A null or empty subject shows the no-title label.
            if (TextUtils.isEmpty(subject)) {
                subjectView.setText(R.string.no_title_label);
            } else {
                subjectView.setText(subject);
            }
            bodyView.setText(c.getString(1));
            // Column 2 is read as epoch milliseconds and shown as the local date, then the time,
            // joined by a space.
            java.util.Date date = new java.util.Date(c.getLong(2));
            dateView.setText(ErrorMessages.getDateFormat(this).format(date) + " "
                    + ErrorMessages.getTimeFormat(this).format(date));
            // The categories_index text is turned into names by ErrorMessages.getCategoryNames; an
            // empty result shows the none string.
            String names = ErrorMessages.getCategoryNames(this, c.getString(3), false);
            categoryView.setText(TextUtils.isEmpty(names) ? getString(R.string.none) : names);
        } finally {
            // The finally block closes the cursor on every path after the query, including the
            // finish branch.
            c.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 to 3 are matched by the switch in onOptionsItemSelected; changing one means
        // changing the other.
        menu.add(0, 1, 0, R.string.menu_edit_note).setIcon(R.drawable.ic_menu_edit_note);
        menu.add(0, 2, 0, R.string.menu_delete_note).setIcon(android.R.drawable.ic_menu_delete);
        menu.add(0, 3, 0, R.string.menu_categorize).setIcon(R.drawable.ic_menu_category);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            startActivity(new Intent(this, NotesEditActivity.class).putExtra("ItemRowId", itemRowId)
                    .putExtra("FolderRowId", folderRowId));
            return true;
        case 2:
            new AlertDialog.Builder(this).setTitle(R.string.delete_title)
                    .setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.note_will_be_deleted)
                    .setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, this)
                    .show();
            return true;
        case 3:
            new CategoryPickerDialog(this, 5, itemRowId, null, true).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // onClick serves only the delete confirmation, since its cancel button has no listener; it
        // ignores which, deletes by URI and closes the screen.
        getContentResolver().delete(ContentUris.withAppendedId(EasNotes.notes, itemRowId), null, null);
        finish();
    }
}
