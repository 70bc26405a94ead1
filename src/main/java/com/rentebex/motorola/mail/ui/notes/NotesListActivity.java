/*
 * Shows the notes of one folder, or of all folders, as a list and drives the actions taken on
 * them. onCreate sends the user to account setup when no active account exists; otherwise it reads
 * the saved folder id and builds the list through setupList and queryNotes. onResume registers the
 * sync broadcast receiver, checks the account and server version, and rebuilds the cursor when
 * onActivityResult set folderChanged or a sort preference change set sortChanged. The context menu
 * edits, categorizes or deletes the note at selectedPosition, and deletion is confirmed by dialog
 * 0, whose OK button calls onClick.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AccountException;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.paypal.util.PayPalUse;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.EasNotes;
import com.rentebex.motorola.mail.provider.EasNotesFolders;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.CategoryPickerDialog;
import com.rentebex.motorola.mail.ui.common.FilterDialog;
import com.rentebex.motorola.mail.ui.common.LockListActivity;

/**
 * Main notes list activity.
 */

public class NotesListActivity extends LockListActivity implements DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener {
    /**
     * Columns fetched for each list row; getRowIdAt reads _id back from them.
     */
    private static final String[] PROJECTION = {"_id", "subject",
            "last_modified_date", "categories_index"};

    private SharedPreferences preferences;
    private BroadcastReceiver syncReceiver;
    private NotesListAdapter adapter;
    /**
     * List position last clicked or long-pressed; the context menu actions and the delete
     * confirmation use it to find the note's row id.
     */
    private int selectedPosition;
    private NotesListObserver cursorObserver;
    private Cursor cursor;

    /**
     * Set when a folder is chosen; it and sortChanged are consumed and cleared by the next
     * onResume, so the cursor is rebuilt once.
     */
    private boolean folderChanged;
    /**
     * Folder row used to filter the list; -1 means all notes.
     */
    long currentFolderId;
    private boolean sortChanged;

    /**
     * Filter string given to ErrorMessages.filterSelection and to the filter and multi-delete
     * screens; cleared when the folder changes.
     */
    String filterQuery;

    /**
     * Set in onResume from the notes sync setting and read by onPrepareOptionsMenu to enable the
     * sync now item.
     */
    private boolean syncEnabled;
    private boolean is2010Server;
    private AlertDialog noticeDialog;
    private static final String TAG = NotesListActivity.class.getSimpleName();

    public NotesListActivity() {
        super();

        syncEnabled = false;
        // The receiver exists from construction, so onPause always has an instance to unregister.
        syncReceiver = new NotesReceiver(this);
    }

    /**
     * Initializes the notes list with the current folder's cursor and a NotesListAdapter. When a
     * folder change is requested, the underlying cursor is replaced.
     */
    private void setupList() {
        // The folder saved by onActivityResult survives restarts; the default of -1 lists every
        // folder.
        currentFolderId =
                preferences.getLong("preference_notes_current_folder", -1L);

        // Query the notes of the current folder
        queryNotes();

        // Create adapter
        adapter = new NotesListAdapter(this, R.layout.note_list_item, cursor);
        if (cursor != null) {
            adapter.changeCursor(cursor);
        }
        // Link up the adapter and the context menu
        setListAdapter(adapter);
        registerForContextMenu(getListView());

        // The list is put in multiple choice mode, and a plain item click opens the viewer.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The viewer receives the note row id and the current folder.
        Intent intent = new Intent(NotesListActivity.this, NotesViewActivity.class);
        intent.putExtra("ItemRowId", id);
        intent.putExtra("FolderRowId", currentFolderId);
        selectedPosition = position;
        startActivity(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clear as we might be rebinding
        menu.removeGroup(0);
        // Menu ids: 2 new note, 6 note selection, 1 sync, 4 multi-delete, 8 filter and 7 settings.
        // All are in group 0, so removeGroup(0) clears them on the next call.
        MenuItem item;

        // Add all the menu items we want to offer.
        menu.add(0, 2, 0, R.string.menu_new_note).setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, 6, 0, R.string.my_note).setIcon(R.drawable.ic_menu_my_notes);
        item = menu.add(0, 1, 0, R.string.menu_sync_now).setIcon(R.drawable.ic_menu_sync);
        // Sync now stays disabled until onResume finds notes sync enabled.
        if (!syncEnabled) {
            item.setEnabled(false);
        } else {
            item.setEnabled(true);
        }
        item = menu.add(0, 4, 0, R.string.menu_edit).setIcon(R.drawable.ic_menu_edit_note);
        // The drawable is mutated before its alpha changes, so the dimming applies to this copy
        // only and not to the shared resource state. Alpha 70 marks the edit item as disabled when
        // the list is empty.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu_edit_note);
        if (adapter.getCount() <= 0) {
            item.setEnabled(false);
            drawable.mutate().setAlpha(70);
        } else {
            item.setEnabled(true);
            drawable.mutate().setAlpha(255);
        }
        item.setIcon(drawable);

        menu.add(0, 8, 0, R.string.filter).setIcon(R.drawable.ic_menu_sort);
        menu.add(0, 7, 0, R.string.menu_settings).setIcon(R.drawable.ic_menu_settings).setIntent(new Intent(this,
                NotesSettingsActivity.class));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        selectedPosition = info.position;
        // No items are added when the position has no cursor, so the context menu stays empty.
        if (getCursorAt(selectedPosition) == null) {
            return;
        }
        menu.add(0, 5, 0, R.string.menu_delete_note);
        menu.add(0, 3, 0, R.string.menu_edit_note);
        menu.add(0, 9, 0, R.string.menu_categorize);
    }

    /**
     * Any exception from the adapter cast or lookup is caught and gives null.
     */
    private Cursor getCursorAt(int position) {
        Cursor cursor = null;
        try {
            CursorAdapter adapter = (CursorAdapter) getListView().getAdapter();
            cursor = (Cursor) adapter.getItem(position);
        } catch (Exception ex) {}

        return cursor;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case 3: // Edit note
                // Item Row ID is what we want to pass to the edit activity
                Intent actionIntent = new Intent();
                actionIntent.setClass(this, NotesEditActivity.class);
                // getRowIdAt returns -1 when the position has no row, and NotesEditActivity treats
                // -1 as a new note.
                actionIntent.putExtra("ItemRowId", getRowIdAt(selectedPosition));
                actionIntent.putExtra("FolderRowId", currentFolderId);
                startActivity(actionIntent);
                break;
            case 5: // Delete note
                // Dialog 0 is the delete confirmation built in onCreateDialog; the deletion itself
                // happens in onClick.
                showDialog(0);
                break;
            case 9: // categorize
                long itemId = getRowIdAt(selectedPosition);
                CategoryPickerDialog dialog =
                        new CategoryPickerDialog(this, 5, itemId, null, true);
                dialog.show();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 1: // Sync now
                // Without a network only a toast is shown. Otherwise the sync service starts for
                // folder kind 6, the same kind used by the sync indicator and the sync-enabled
                // check, and setPackage keeps the intent inside this app.
                if (!ErrorMessages.isNetworkConnected(NotesListActivity.this)) {
                  Toast.makeText(NotesListActivity.this, getString(R.string.error_network_disconnect),
                          Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
                    intent.putExtra("FolderKind", 6);
                    intent.putExtra("RunImmediately", true);
                    startService(intent.setPackage(getPackageName()));
                }
                break;
            case 2: // New note
                // The new note's folder spinner preselects the folder currently listed.
                startActivity(new Intent(NotesListActivity.this, NotesEditActivity.class)
                        .putExtra("FolderRowId", currentFolderId));
                break;
            case 4: // multi delete
                // Menu id 4 opens the multi-delete screen with the current filter.
                startActivity(new Intent(this, NotesMultiDeleteActivity.class)
                    .putExtra("filters", filterQuery));
                break;
            case 6: // Select notes to send
                Intent selectToSendIntent = new Intent(this, SelectNotesActivity.class);
                // Request code 0 is matched in onActivityResult, which reads the chosen
                // FolderRowId.
                startActivityForResult(selectToSendIntent, 0);
                break;
            case 8: // filter
                // The filter dialog receives the current filterQuery and a FilterListener built on
                // this activity.
                FilterDialog dialog = new FilterDialog(this,
                        4, filterQuery, 0);
                dialog.setListener( new FilterListener(this));
                dialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // The dialog is not cancelable, so it closes only through cancel, which just dismisses
            // it, or OK, which calls onClick.
            case 0:
                dialog =
                        new AlertDialog.Builder(this).setTitle(R.string.delete_title)
                                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(
                                        R.string.note_will_be_deleted).setNegativeButton(
                                        android.R.string.cancel, null).setPositiveButton(
                                        android.R.string.ok, this).setCancelable(false).create();
                break;
        }
        return dialog;
    }

    /**
     * for delete dialog ok button click
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletes the row at selectedPosition, as recorded when the context menu opened.
        Uri uri = ContentUris.withAppendedId(EasNotes.notes, getRowIdAt(selectedPosition));
        getContentResolver().delete(uri, null, null);
    }

    private long getRowIdAt(int position) {
        Cursor cursor = getCursorAt(position);
        // A null cursor, or one positioned before the first row, gives -1.
        if (cursor == null || cursor.isBeforeFirst()) {
            return -1;
        }
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        noticeDialog = null;
        is2010Server = false;
        // The window feature must be requested before setContentView; updateSyncIndicator toggles
        // this progress spinner.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.note_list_activity);
        // If no accounts, launch setup
        if (!Accounts.hasActiveAccount(getContentResolver())) {
            // Without an active account the setup wizard starts and this activity finishes,
            // leaving preferences and the list unset.
            MailProviderUtils.startWizard(this);
            finish();
        } else {
            folderChanged = false;
            sortChanged = false;
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.registerOnSharedPreferenceChangeListener(this);
            cursorObserver = new NotesListObserver(this);
            setupList();
        }
    }

    final void updateSyncIndicator() {
        // The spinner shows while sync commands for kind 6 are pending.
        if (MailProviderUtils.hasPendingSyncCommands(getContentResolver(), 6)) {
            setProgressBarIndeterminateVisibility(true);
        } else {
            setProgressBarIndeterminateVisibility(false);
        }
    }

    // Try to get the name of the current selected folder
    private String getFolderName() {
        String displayName = null;
        // Looks up the display name of currentFolderId; null means no such folder row, which
        // updateTitle reports as false.
        Cursor cursor =
                getContentResolver().query(EasNotesFolders.folders,
                        new String[] {"display_name"}, "_id=" + currentFolderId,
                        null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    displayName = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return displayName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detach from cursor
        if (cursor != null) {
            // The observer is detached from the last cursor that queryNotes created.
            cursor.unregisterDataSetObserver(cursorObserver);
        }
    }

    @Override
    protected void onPause() {
        // This pairs with the registration at the top of onResume, which runs before any early
        // finish, so each pause unregisters a registered receiver.
        unregisterReceiver(syncReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register sync receivers
        IntentFilter syncFilters = new IntentFilter();
        syncFilters.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_STARTED");
        syncFilters.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_FAILED");
        syncFilters.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_DONE");
        registerReceiver(syncReceiver, syncFilters);
        // If the readiness check fails, the activity finishes before any account or list work.
        if(!PayPalUse.checkReady(this)){
        	finish();
        	return;
        }
        // If no accounts, launch setup
        if (!Accounts.hasActiveAccount(getContentResolver())) {
            Intent i = getIntent();
            boolean b = false;
            if (i != null ){
            	 // The DON_MOVE_WIZARD extra suppresses the wizard, but the activity still
            	 // finishes.
            	 b = i.getBooleanExtra("DON_MOVE_WIZARD", b);
            }
            if (!b){
            	 MailProviderUtils.startWizard(this);
            }
            finish();
            return;
        } else{
	        checkServerVersion();
        }
        updateSyncIndicator();
        // Refresh the list if something has changed.
        if (folderChanged || sortChanged) {
            // a filter query is view-specific, so always remove it whenever folders change
            if (folderChanged) {
                filterQuery = null;
            }
            // always change the cursor
            refreshCursor();

            // Both flags are cleared after one rebuild, so the next resume reuses the cursor.
            folderChanged = false;
            sortChanged = false;
        }

        // If we can't set the title for the currentFolderId,
        // then it must mean it was possibly deleted. So, default
        // selection back to ALL FOLDERS in that case.
        if (!updateTitle(getListAdapter().getCount())) {
            // Falling back to all notes changes only the in-memory id; the saved preference still
            // holds the old folder.
            currentFolderId = -1;
            refreshCursor();
            updateTitle(getListAdapter().getCount());
        }

        // Enable the sync menu item if notes sync is enabled.
        syncEnabled = FolderKinds.isSyncEnabled(getContentResolver(), 6);
    }

    private void queryNotes() {
        // Filter query
        String selection1 = "";
        // Date descending is the order used when the preference selects any entry other than the
        // first two.
        String defaultSortOption = "last_modified_date DESC";

        String[] positionArray = getResources().getStringArray(R.array.notes_sort);

        if (currentFolderId == -1L) {
            selection1 = null;
        } else {
            selection1 = "folder_rowid=" + currentFolderId;
        }

        // Folder and filter clauses are joined with AND. Folder 7 with filter clause X gives
        // "folder_rowid=7 AND X". With no filter the folder clause is used alone, and with all
        // folders and no filter the selection is null, so every note is returned.
        String selectionFromFilter = ErrorMessages.filterSelection(filterQuery);
        if (! TextUtils.isEmpty(selectionFromFilter)) {
            if (! TextUtils.isEmpty(selection1)) {
                selectionFromFilter = selection1 + " AND " + selectionFromFilter;
            }
        } else {
            selectionFromFilter = selection1;
        }

        // Sort
        String sortPos =
                preferences.getString("preference_notes_sort", String.valueOf(1));
        String sortOrder = defaultSortOption;
        // The preference holds an index into notes_sort and defaults to "1"; it must parse as an
        // int within the array. The entry's text is compared, not the index, so index 0 sorts by
        // subject and index 1 by date then subject.
        String subject = positionArray[Integer.valueOf(sortPos)];
        if (subject.equals(positionArray[0])) {
            // Sort By subject
            sortOrder = "subject COLLATE LOCALIZED ASC";
        } else if (subject.equals(positionArray[1])) {
            // Sort by last modified date
            sortOrder = "last_modified_date DESC" + ", " + "subject"
                + " COLLATE LOCALIZED ASC";
        }

        // managedQuery ties the cursor to the activity lifecycle; the observer is attached to each
        // new cursor.
        cursor = managedQuery(EasNotes.notes, PROJECTION, selectionFromFilter, null, sortOrder);

        if (cursor != null) {
            cursor.registerDataSetObserver(cursorObserver);
        }
    }


    /**
     * Performs the query to refresh the UI
     */
    final void refreshCursor() {
        // The old cursor is released from activity management and its observer detached before it
        // is closed, so the activity does not later act on a closed cursor.
        if (cursor != null) {
            stopManagingCursor(cursor);
            cursor.unregisterDataSetObserver(cursorObserver);
            cursor.close();
        }
        queryNotes();
        if (cursor != null) {
            adapter.changeCursor(cursor);
        }
        updateTitle(adapter.getCount());
    }

    /**
     * Returns false only when a specific folder is set and its name is not found. Otherwise the
     * title shows the folder name, or the all-notes label, together with the count.
     */
    final boolean updateTitle(int count) {
        boolean result = true;
        if (currentFolderId != -1L) {
            String folderName = getFolderName();
            if (folderName == null) {
                return false;
            }
            setTitle(getResources().getString(R.string.item_count_title, folderName, count));
        } else {
            String allNotes = getResources().getString(R.string.all_notes);
            setTitle(getResources().getString(R.string.item_count_title, allNotes, count));
        }
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 0) {
             // Choosing a different folder invalidates the remembered list position.
             long tmp = data.getLongExtra("FolderRowId", -1);
             if (currentFolderId != tmp) {
                 selectedPosition = ListView.INVALID_POSITION;
             }
            currentFolderId = tmp;
            // The folder is saved to preferences, and the list is rebuilt in the following
            // onResume.
            folderChanged = true;
            // Store the currentFolderId
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("preference_notes_current_folder",
                    currentFolderId);
            editor.commit();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Only the sort key marks a change; the new order is applied on the next onResume.
        if (key.equals("preference_notes_sort")) {
            sortChanged = true;
        }
    }

    private void checkServerVersion() {
        try {
            // True when the account protocol version is VERSION_2010 or newer. An AccountException
            // sends the user to setup, unless DON_MOVE_WIZARD is set, and finishes the activity.
            is2010Server =
                    AccountSettings.getInstance(this).getProtocolVersion().compareTo(ProtocolVersion.VERSION_2010) >= 0;
            Log.e(TAG,"mIs2010:"+is2010Server);
        } catch (AccountException ex) {
            // Launch setup unless the caller asked not to
            Intent i = getIntent();
            boolean b = false;
            if (i != null ){
                 b = i.getBooleanExtra("DON_MOVE_WIZARD", b);
            }

            if (!b){
                MailProviderUtils.startWizard(this);
            }

            finish();
            return;
        }

        // The stored value records the last result: 0 not yet checked, 1 older server, 2
        // VERSION_2010 or newer. The notice appears when the value moves to 1 from 0 or 2, so it
        // shows once per change. For example, a stored 2 followed by an older server writes 1 and
        // shows the notice, and the next resume sees 1 and stays silent.
        long lastChecked = preferences.getLong("pref_sever_version_checked", 0);
        if (is2010Server) {
            if (lastChecked == 0 || lastChecked == 1) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("pref_sever_version_checked", 2);
                editor.commit();
            }
        } else {
            if (lastChecked == 2) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("pref_sever_version_checked", 1);
                editor.commit();
                showVersionNotice();
            } else if (lastChecked == 0) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("pref_sever_version_checked", 1);
                editor.commit();
                showVersionNotice();
            }
        }

    }


    private void showVersionNotice() {
        String msg =
              getResources().getString(R.string.no_support_popup_notes_comment);
        StringBuffer buf = new StringBuffer(1024).append(msg);
        // Any notice still showing is dismissed first, so at most one is open.
        dismissNotice();
        noticeDialog = new AlertDialog.Builder(NotesListActivity.this)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle(R.string.notice)
            .setMessage(buf.toString())
            .setNegativeButton(android.R.string.ok, null)
            .create();
        noticeDialog.show();
    }

    private void dismissNotice() {
        // The reference is cleared only when the dialog was showing.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
    }

}
