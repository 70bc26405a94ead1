/*
 * Lists notes folders through FolderRefreshListActivity, supplying the folder URI, folder type 6,
 * the default title and an adapter, and keeping the current folder id that the base class asks
 * for. The current id starts from the stored preference_notes_current_folder, or -1 when none is
 * stored. Tapping a row returns that row's folder id as FolderRowId with RESULT_OK and finishes;
 * this screen never writes the preference itself.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasNotesFolders;
import com.rentebex.motorola.mail.ui.common.FolderRefreshListActivity;

/**
 * Picks the notes folder to show (or all notes, id -1); the choice goes back as FolderRowId.
 */
public class SelectNotesActivity extends FolderRefreshListActivity implements AdapterView.OnItemClickListener {
    long currentFolderId = -1;
    int itemLayoutRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendars_activity);
        itemLayoutRes = R.layout.note_folder_item;
        setTitle(R.string.my_note);
        currentFolderId = PreferenceManager.getDefaultSharedPreferences(this)
                .getLong("preference_notes_current_folder", -1L);
        // Single choice lets the list show one folder as checked.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setOnItemClickListener(this);
        refreshFolders();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // The position indexes getFolderItems directly, so the items must be in the same order as
        // the adapter's rows.
        result.putExtra("FolderRowId", getFolderItems().get(position).id);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected ListAdapter createAdapter(Context context) {
        return new FolderListAdapter(this, context);
    }

    @Override
    protected Uri getFolderUri() {
        return EasNotesFolders.folders;
    }

    @Override
    protected int getFolderType() {
        return 6;
    }

    @Override
    protected long getCurrentFolderId() {
        return currentFolderId;
    }

    @Override
    protected void setCurrentFolderId(long folderId) {
        currentFolderId = folderId;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.all_notes);
    }
}
