/*
 * Lists the notes that match the filters extra, newest first, in a multi-choice list; each tap
 * adds or removes the row id in selectedIds and updates the count in the title. The delete button
 * opens a confirmation whose OK goes to DeleteNotesListener, which reads getSelection and shows
 * the progress dialog built by onCreateDialog. selectedIds is the one record of the selection and
 * is shared with that listener.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasNotes;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.LockActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes several notes at once: the notes of the list's filter ("filters" extra) are checked by
 * the user, and the delete button asks before deleting them.
 */
public class NotesMultiDeleteActivity extends LockActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    ListView listView;
    /**
     * Row ids in tap order, kept in step with the list's checked state by onItemClick.
     */
    final List<Long> selectedIds = new ArrayList<Long>();
    private NotesListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_multi_delete_activity);
        String filters = getIntent().getStringExtra("filters");
        // ErrorMessages.filterSelection turns the filters extra into the where clause of this
        // query.
        Cursor cursor = getContentResolver().query(EasNotes.notes,
                new String[] { "_id", "subject", "last_modified_date", "categories_index" },
                ErrorMessages.filterSelection(filters), null, "last_modified_date DESC");
        adapter = new NotesListAdapter(this, R.layout.note_list_item, cursor);
        adapter.registerDataSetObserver(new MultiDeleteObserver(this));
        listView = (ListView) findViewById(android.R.id.list);
        // In CHOICE_MODE_MULTIPLE the ListView toggles a row's checked state itself before
        // onItemClick runs, which is why onItemClick reads isItemChecked instead of flipping a
        // flag.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        refreshTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the query's cursor from the adapter when the screen goes away.
        adapter.changeCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping row id 7 once checks it and adds 7; tapping it again unchecks it, and
        // remove(Long) drops the value 7, not the element at index 7.
        if (listView.isItemChecked(position)) {
            selectedIds.add(Long.valueOf(id));
        } else {
            selectedIds.remove(Long.valueOf(id));
        }
        refreshTitle();
    }

    /** Shows how many notes are checked. */
    final void refreshTitle() {
        setTitle(getString(R.string.selected_count_title, selectedIds.size()));
    }

    /** "_id IN (…)" of the checked notes, or null when none is checked. */
    final String getSelection() {
        // An empty selection yields null so that callers can skip the delete.
        if (selectedIds.isEmpty()) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        // Example: ids 3, 9 and 12 build "3,9,12", giving _id IN (3,9,12).
        for (Long id : selectedIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        return "_id IN (" + ids + ")";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            finish();
        } else if (!selectedIds.isEmpty()) {
            new AlertDialog.Builder(this).setTitle(R.string.delete_title)
                    .setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.note_will_be_deleted)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DeleteNotesListener(this)).show();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog id gets the same progress dialog, and only id 0 is requested, by
        // DeleteNotesListener; setCancelable(false) keeps Back from closing it while the delete
        // runs.
        ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.deleting));
        return progress;
    }
}
