/*
 * Creates a new note or edits an existing one, depending on whether the launching intent carries
 * an ItemRowId extra. onCreate reads the ItemRowId and FolderRowId extras and binds the views.
 * setupButtons then either fills the folder spinner for a new note, or hides it and loads the
 * stored body and categories for an existing note. The note is written by saveNote, which runs
 * from the save button, or from the back key when the body is non-empty and, for an existing note,
 * changed. The fields itemRowId, originalBody and categories carry state between loading,
 * comparing and saving.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.NotificationHelper;
import com.rentebex.motorola.mail.provider.EasNotes;
import com.rentebex.motorola.mail.provider.EasNotesFolders;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.CategoryPickerDialog;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * View to create a new note or edit an existing note
 */
public class NotesEditActivity extends LockActivity implements View.OnClickListener {
    /**
     * Row id of the note being edited; -1 means a new note, which switches setupButtons, saveNote
     * and onKeyDown to their new-note paths.
     */
    private long itemRowId = -1;
    /**
     * Folder row the caller asked to preselect in the spinner; -1 falls back to the folder whose
     * folder_type is 10.
     */
    private long folderRowId = -1;
    private EditText bodyEditor;
    /**
     * Body as loaded, with carriage returns removed, used by onKeyDown to skip saving an unchanged
     * note; stays null when nothing was loaded.
     */
    private String originalBody;
    Button categoryButton;

    Spinner folderSpinner;
    private Cursor folderCursor;
    private TextView folderLabel;
    /**
     * Category string from the note's categories_index column, shown on the category button, given
     * to the picker dialog and formatted into the saved values; package-visible, so classes in
     * this package can reach it.
     */
    String categories;
    private Button saveButton;
    private Button cancelButton;

    private void loadNote() {
        Cursor cursor = null;

        // The note is read by appending itemRowId to the notes URI; a null cursor or an empty
        // result leaves originalBody and categories unchanged.
        Uri uri = ContentUris.withAppendedId(EasNotes.notes, itemRowId);
        cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    originalBody =
                            cursor.getString(cursor.getColumnIndexOrThrow("body"));
                    categories = cursor.getString(cursor
                            .getColumnIndexOrThrow("categories_index"));
                }
            } finally {
                cursor.close();
            }
        }

        if (originalBody != null) {
            // Remove all carriage return characters from the original body if they exist
            originalBody = originalBody.replace("\r", "");
            // Stripping carriage returns before setText keeps originalBody equal to what the
            // editor shows, so the unchanged-body comparison in onKeyDown can match.
            bodyEditor.setText(originalBody);
        }

        // A null or empty category string shows the none label instead of a formatted list.
        if (! TextUtils.isEmpty(categories)) {
            categoryButton.setText(ErrorMessages.formatCategories(this, categories, false));
        } else {
            categoryButton.setText(R.string.none);
        }
    }

    private void saveNote() {
        ContentValues values = new ContentValues();
        String body = bodyEditor.getText().toString();

        // Subject is computed from body -- first line of string OR default title if empty string
        values.put("subject", titleOrDefault(body.split("\n", 2)[0]));
        // With a split limit of 2, a body of "Shopping\nmilk\neggs" gives the subject "Shopping",
        // and an empty body gives an empty first element and so the default title. An empty body
        // is stored as a single space instead of an empty string.
        values.put("body", TextUtils.isEmpty(body) ? " " : body);
        values.put("last_modified_date", Long.valueOf(System.currentTimeMillis()));
        values.put("categories", ErrorMessages.formatCategories(this, categories, true));

        // An existing note is updated in place through its row URI; a new note instead takes the
        // spinner's selected folder, whose folder_id string is looked up before the insert.
        if (itemRowId != -1) {
            Uri uri = ContentUris.withAppendedId(EasNotes.notes, itemRowId);
            getContentResolver().update(uri, values, null, null);
            Toast.makeText(this, R.string.notes_saved_toast, Toast.LENGTH_LONG).show();
        } else {
            // get id
            String folderId = queryFolderId(folderSpinner.getSelectedItemId());

            // queryFolderId returns null when no folder row matches the selected id, so folder_id
            // is then put as null; insertNote also receives the selected row id itself.
            values.put("folder_id", folderId);
            EasNotes.insertNote(getContentResolver(), values, folderSpinner.getSelectedItemId());
            Toast.makeText(this, R.string.notes_created_toast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the no-title label for null or empty input, otherwise the input unchanged.
     */
    private String titleOrDefault(String title) {
        return TextUtils.isEmpty(title) ? getResources().getString(R.string.no_title_label) : title;
    }

    private boolean isBodyEmpty() {
        // Empty means zero characters; a body of only spaces or newlines counts as non-empty and
        // is saved.
        return (bodyEditor.getText().toString().length() <= 0);
    }

    /**
     * Only the first press of back, or a null event, is handled. An empty body leaves without
     * saving, an existing note whose text equals originalBody leaves without saving, and anything
     * else is saved before the default back handling runs. Repeated back events skip saving and go
     * straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Don't save an empty note
                if (event == null || event.getRepeatCount() == 0) {
                    if (isBodyEmpty()) {
                        return super.onKeyDown(keyCode, event);
                    } else if (itemRowId != -1) {
                        // If has not edit anything OR no change... cancel
                        String bodyText = bodyEditor.getText().toString();
                        if (bodyText.equals(originalBody)) {
                            return super.onKeyDown(keyCode, event);
                        }
                    }
                    // Reached for a non-empty new note, or for an existing note whose text differs
                    // from originalBody; control then falls through to the default back handling.
                    saveNote();
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_edit_activity);

        // Missing extras default to -1, which selects new-note mode and no preselected folder.
        Intent intent = getIntent();
        if (intent != null) {
            this.itemRowId = intent.getLongExtra("ItemRowId", -1L);
            this.folderRowId = intent.getLongExtra("FolderRowId", -1L);
        }

        if (itemRowId != -1) {
            setTitle(R.string.menu_edit_note);
        } else {
            setTitle(R.string.menu_new_note);
        }
        // Notify if no folders are available
        if (!hasFolders()) {
            // This only notifies; the activity still builds its views when no folders exist.
            NotificationHelper.notifyNoFolders(this);
        }
        // Bind views
        bindViews();

        // Wire up listeners
        setupButtons();

        // Put cursor at end of text.
        final int len = bodyEditor.length();
        // bindViews must run before setupButtons, which uses the views and, for an existing note,
        // loads the body. Setting the selection to the text length after that load puts the cursor
        // at the end of the loaded note.
        bodyEditor.setSelection(len);

        // Put focus in body
        bodyEditor.requestFocus();
    }

    private void bindViews() {
        // All views come from notes_edit_activity; every later method assumes these fields are
        // set.
        bodyEditor = (EditText) findViewById(R.id.description);
        folderSpinner = (Spinner) findViewById(R.id.folder_spinner);
        categoryButton = (Button) findViewById(R.id.edit_category);
        saveButton = (Button) findViewById(R.id.save);
        cancelButton = (Button) findViewById(R.id.cancel);
        folderLabel = (TextView) findViewById(R.id.choose_folder_label);
      }

    /**
     * Maps a folder row id to its folder_id string through the folders provider; returns null when
     * the cursor is null or no row has that _id.
     */
    private String queryFolderId(long id) {
        String folderId = null;
        Cursor cursor =
                getContentResolver().query(EasNotesFolders.folders, new String[] {"folder_id"},
                        "_id=" + id, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    folderId = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return folderId;
    }

    /**
     * Counts folder rows; false when the query returns no cursor or no row.
     */
    private boolean hasFolders() {
        Cursor cursor =
                getContentResolver().query(EasNotesFolders.folders, new String[] {"count(*)"}, null, null,
                        "folder_type ASC, display_name COLLATE LOCALIZED ASC");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0) > 0;
                }
            } finally {
                cursor.close();
            }
        }

        return false;
    }

    private void populateFolderSpinner() {
        // The folder cursor is handed to startManagingCursor, so the activity handles its
        // lifecycle and this method does not close it.
        folderCursor =
                getContentResolver().query(EasNotesFolders.folders, new String[] {"_id",
                        "display_name"}, null, null,
                        "folder_type ASC, display_name COLLATE LOCALIZED ASC");

        startManagingCursor(folderCursor);
        NotesFolderSpinnerAdapter folderAdapter =
                new NotesFolderSpinnerAdapter(this, this, folderCursor);
        folderSpinner.setAdapter(folderAdapter);

        // Setup the selection on the list based on what the caller requested.
        // Without a requested folder, select the folder of type 10.
        if (folderRowId != -1) {
            // Each adapter position is compared with the requested row id; with no match the
            // spinner keeps its initial selection.
            for (int i = 0; i < folderAdapter.getCount(); i++) {
                if (folderAdapter.getItemId(i) == folderRowId) {
                    folderSpinner.setSelection(i);
                }
            }
        } else {
            // Only the first row returned by the folder_type=10 lookup is used; its _id is then
            // matched against the spinner positions in the same way.
            Cursor cursor =
                    getContentResolver()
                            .query(EasNotesFolders.folders, new String[] {"_id"},
                                    "folder_type=10", null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        long defaultFolderId = cursor.getLong(0);
                        for (int i = 0; i < folderAdapter.getCount(); i++) {
                            if (folderAdapter.getItemId(i) == defaultFolderId) {
                                folderSpinner.setSelection(i);
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Hooks up the onclick listeners to the category, save and cancel buttons, then shows the
     * folder spinner for a new note or loads the existing note.
     */
    private void setupButtons() {
        categoryButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A new note (itemRowId -1) needs a folder choice; an existing note keeps its folder, so
        // the label and spinner are hidden.
        if (itemRowId == -1) {
            populateFolderSpinner();
        } else {
            folderLabel.setVisibility(View.GONE);
            folderSpinner.setVisibility(View.GONE);
            loadNote();
        }
    }

    @Override
    public void onClick(View v) {
        // Save writes the note even when the body is empty, unlike the back key, and then closes;
        // cancel closes without writing.
        if (v == saveButton) {
            saveNote();
            finish();
        } else if (v == cancelButton) {
            finish();
        } else if (v == categoryButton) {
            // The picker is seeded with the current category string and given a
            // NotesEditFolderListener built on this activity.
            CategoryPickerDialog cDialog =
                    new CategoryPickerDialog(this, 0, 0L, categories, true);
            cDialog.setListener(new NotesEditFolderListener(this));
            cDialog.show();
        }
    }
}
