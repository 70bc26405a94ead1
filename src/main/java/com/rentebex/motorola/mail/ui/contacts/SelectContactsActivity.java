/*
 * List screen for choosing the current contacts folder. The base class receives the folder uri,
 * folder type 3, default title and adapter through the hooks overridden here. selectedFolderId
 * carries the choice both ways through getCurrentFolderId and setCurrentFolderId. The choice is
 * read from and written to the default shared preferences under
 * preference_contacts_current_folder, and a tap also returns it to the caller as FolderRowId.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasContactsFolders;
import com.rentebex.motorola.mail.ui.common.FolderRefreshListActivity;

/**
 * Picks the contacts folder the list shows (or all contacts, id -1) and stores the choice.
 */
public class SelectContactsActivity extends FolderRefreshListActivity implements AdapterView.OnItemClickListener {
    /**
     * -1 is also the default when the preference has never been written.
     */
    long selectedFolderId = -1;
    int itemLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendars_activity);
        itemLayout = R.layout.contacts_folder_item;
        setTitle(R.string.menu_folders);
        // Read before refreshFolders so the base class already sees the stored choice through
        // getCurrentFolderId.
        selectedFolderId = PreferenceManager.getDefaultSharedPreferences(this)
                .getLong("preference_contacts_current_folder", -1L);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setOnItemClickListener(this);
        refreshFolders();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes getFolders() directly, so that list must be in the same order as
        // the rows shown.
        selectedFolderId = getFolders().get(position).id;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putLong("preference_contacts_current_folder", selectedFolderId);
        // commit writes synchronously, so the preference is stored before finish.
        editor.commit();
        // The caller's own intent is reused as the result data, with FolderRowId added to it.
        setResult(RESULT_OK, getIntent().putExtra("FolderRowId", selectedFolderId));
        finish();
    }

    @Override
    protected ListAdapter createAdapter(Context context) {
        return new FolderListAdapter(this, context);
    }

    @Override
    protected Uri getFolderUri() {
        return EasContactsFolders.CONTENT_URI;
    }

    @Override
    protected int getFolderType() {
        return 3;
    }

    @Override
    protected long getCurrentFolderId() {
        return selectedFolderId;
    }

    @Override
    protected void setCurrentFolderId(long folderId) {
        selectedFolderId = folderId;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.all_contacts);
    }
}
