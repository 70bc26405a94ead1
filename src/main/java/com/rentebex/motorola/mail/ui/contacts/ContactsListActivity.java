/*
 * One SimpleCursorAdapter is kept. reloadList swaps its cursor whenever the folder, category
 * filter or search text changes and after a delete, and the title then shows the folder name and
 * row count. onResume leaves for the setup wizard when there is no active account; otherwise it
 * rereads the folder preference and reloads. Search text comes from ACTION_SEARCH intents, both at
 * creation and in onNewIntent. The context menu reads phones and emails from fixed PROJECTION
 * positions of the pressed row, and its pick dialogs keep their choice in sortMode and
 * unusedIndex.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.provider.EasContactsFolders;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.FilterDialog;
import com.rentebex.motorola.mail.ui.common.LockListActivity;

import java.util.ArrayList;

/**
 * The Exchange contacts of the current folder (preference_contacts_current_folder, -1 for all),
 * by file-as name, narrowed by a category filter (searchFilter) or a local search. A click opens
 * the contact; the menus make, edit and delete contacts, call, text or mail them, search
 * locally or in the global address list, copy them to the phone and sync.
 */
public class ContactsListActivity extends LockListActivity implements AdapterView.OnItemClickListener {
    /**
     * CursorAdapter needs the _id column, and its value is the item id that onItemClick and the
     * context menu receive. Other code reads columns by position: 1 is file_as, 2, 13 and 14 are
     * the emails, and 6 to 12 are the phones.
     */
    static final String[] PROJECTION = { "_id", "file_as", "email1", "first_name", "middle_name", "last_name",
            "mobile_phone", "home_phone", "home2_phone", "work_phone", "work2_phone", "car_phone", "company_main_phone",
            "email2", "email3" };
    /**
     * Inclusive range of phone positions in PROJECTION, from mobile_phone through
     * company_main_phone; no other phone column is read.
     */
    private static final int FIRST_PHONE = 6;
    private static final int LAST_PHONE = 12;

    /** The phone picked in the call dialog (an index into its numbers). */
    int sortMode;
    /** The address picked in the mail dialog. */
    int unusedIndex;
    /** The category the list is narrowed to, or null. */
    String searchFilter;
    /**
     * Set only by an ACTION_SEARCH intent, so it stays applied across later intents that carry no
     * search.
     */
    private String searchQuery;
    /**
     * Folder row id used as the filter; -1 lists every folder. It is reread from the preference on
     * each resume.
     */
    long currentFolderId = -1;
    private SimpleCursorAdapter adapter;
    /**
     * Captured when the context menu opens and used by the item chosen afterwards.
     */
    private long selectedId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_list_activity);
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[] { "file_as", "email1" }, new int[] { android.R.id.text1, android.R.id.text2 });
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
        // With text filtering off, typed keys start a local search, as set by the default key mode
        // below.
        getListView().setTextFilterEnabled(false);
        registerForContextMenu(getListView());
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
        // A search intent that created the screen sets the query before onResume does the first
        // reload.
        handleSearch(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the DON_MOVE_WIZARD check in onResume,
        // see this new intent.
        setIntent(intent);
        handleSearch(intent);
        reloadList();
    }

    private void handleSearch(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchQuery = intent.getStringExtra(android.app.SearchManager.QUERY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no active account the screen closes; the wizard starts first unless the intent
        // carries DON_MOVE_WIZARD as true.
        if (!Accounts.hasActiveAccount(getContentResolver())) {
            if (!getIntent().getBooleanExtra("DON_MOVE_WIZARD", false)) {
                MailProviderUtils.startWizard(this);
            }
            finish();
            return;
        }
        currentFolderId = PreferenceManager.getDefaultSharedPreferences(this)
                .getLong("preference_contacts_current_folder", -1L);
        reloadList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CursorAdapter closes the cursor it replaces, so changing to null closes the last query.
        adapter.changeCursor(null);
    }

    /** Queries the contacts again with the folder, the category filter and the search text. */
    final void reloadList() {
        // Example: folder 5, a category filter and the query ann give folder_rowid=5 AND, then the
        // category clause, AND (file_as LIKE ? OR email1 LIKE ?), with both arguments %ann%. With
        // nothing set the selection is null and every contact is listed.
        StringBuilder where = new StringBuilder();
        if (currentFolderId != -1) {
            where.append("folder_rowid=").append(currentFolderId);
        }
        String category = ErrorMessages.filterSelection(searchFilter);
        if (!TextUtils.isEmpty(category)) {
            where.append(where.length() > 0 ? " AND " : "").append(category);
        }
        String[] args = null;
        if (!TextUtils.isEmpty(searchQuery)) {
            // The search text is bound as arguments rather than placed in the SQL, but any % or _
            // it contains still acts as a LIKE wildcard.
            args = new String[] { "%" + searchQuery + "%", "%" + searchQuery + "%" };
            where.append(where.length() > 0 ? " AND " : "").append("(file_as LIKE ? OR email1 LIKE ?)");
        }
        Cursor cursor = getContentResolver().query(EasContacts.CONTENT_URI, PROJECTION,
                where.length() == 0 ? null : where.toString(), args, "file_as COLLATE LOCALIZED ASC");
        adapter.changeCursor(cursor);
        String folder = getFolderName(EasContactsFolders.CONTENT_URI, currentFolderId, R.string.all_contacts);
        // The title shows the folder name and the new row count; the all_contacts label is used
        // when no folder row has the id.
        setTitle(getString(R.string.item_count_title, folder, adapter.getCount()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the row's _id, so the view screen receives the contact's row id.
        Intent intent = new Intent(this, ContactsViewActivity.class);
        intent.putExtra("ItemRowId", id);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.menu_new_contact).setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, 2, 0, R.string.menu_search).setIcon(android.R.drawable.ic_menu_search);
        menu.add(0, 3, 0, R.string.filter).setIcon(R.drawable.ic_menu_sort);
        menu.add(0, 4, 0, R.string.menu_folders).setIcon(R.drawable.ic_menu_my_contacts);
        menu.add(0, 5, 0, R.string.menu_copy_contacts);
        menu.add(0, 6, 0, R.string.menu_sync_now).setIcon(R.drawable.ic_menu_sync);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            // The current folder goes along so the new contact is made there; -1 is passed
            // unchanged.
            startActivity(new Intent(this, ContactsSimpleEditActivity.class).putExtra("FolderRowId", currentFolderId));
            return true;
        case 2:
            new AlertDialog.Builder(this).setTitle(R.string.menu_search)
                    .setItems(new CharSequence[] { getString(R.string.search_local), getString(R.string.search_gal) },
                            new SearchOrGalClickListener(this)).show();
            return true;
        case 3:
            FilterDialog filter = new FilterDialog(this, 3, searchFilter, 0);
            filter.setListener(new SearchQueryListener(this));
            filter.show();
            return true;
        case 4:
            startActivity(new Intent(this, SelectContactsActivity.class));
            return true;
        case 5:
            // The message shows the number of rows listed now, and the listener is handed the same
            // cursor the list shows.
            new AlertDialog.Builder(this).setTitle(R.string.menu_copy_contacts)
                    .setMessage(getString(R.string.copy_contacts_message, adapter.getCount()))
                    .setNegativeButton(android.R.string.cancel, new DismissDialogListener(this))
                    .setPositiveButton(android.R.string.ok, new CopyContactsClickListener(this, adapter.getCursor()))
                    .show();
            return true;
        case 6:
            // Asks the sync service in this package to run at once, with FolderKind 3.
            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
            intent.setPackage(getPackageName());
            intent.putExtra("FolderKind", 3);
            intent.putExtra("RunImmediately", true);
            startService(intent.setPackage(getPackageName()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        selectedId = info.id;
        Cursor c = (Cursor) adapter.getItem(info.position);
        // Position 1 of PROJECTION is file_as.
        menu.setHeaderTitle(c.getString(1));
        menu.add(0, 11, 0, R.string.menu_view_contact);
        menu.add(0, 12, 0, R.string.menu_edit);
        // Call and SMS are offered only when a phone exists, so the get(0) in the SMS case always
        // has an element.
        if (!getPhones(c).isEmpty()) {
            menu.add(0, 13, 0, R.string.menu_call);
            menu.add(0, 14, 0, R.string.menu_sms);
        }
        if (!getEmails(c).isEmpty()) {
            menu.add(0, 15, 0, R.string.menu_send_email);
        }
        menu.add(0, 16, 0, R.string.menu_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row is read again from the adapter at the menu's position to rebuild the phone and
        // email lists.
        Cursor c = (Cursor) adapter.getItem(info.position);
        switch (item.getItemId()) {
        case 11:
            startActivity(new Intent(this, ContactsViewActivity.class).putExtra("ItemRowId", selectedId));
            return true;
        case 12:
            startActivity(new Intent(this, ContactsSimpleEditActivity.class).putExtra("ItemRowId", selectedId));
            return true;
        case 13: {
            CharSequence[] phones = getPhones(c).toArray(new CharSequence[0]);
            // Reset so the field agrees with item 0, which the dialog shows checked.
            sortMode = 0;
            new AlertDialog.Builder(this).setTitle(R.string.menu_call)
                    .setSingleChoiceItems(phones, 0, new SortOrderSelectListener(this))
                    .setPositiveButton(android.R.string.ok, new CallPhoneClickListener(this, phones))
                    .setNegativeButton(android.R.string.cancel, new ResetSelectionListener(this)).show();
            return true;
        }
        case 14:
            // The SMS goes to the first phone in PROJECTION order, which is mobile_phone when it
            // is set.
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getPhones(c).get(0))));
            return true;
        case 15: {
            CharSequence[] emails = getEmails(c).toArray(new CharSequence[0]);
            // Reset so the field agrees with item 0, which the dialog shows checked.
            unusedIndex = 0;
            new AlertDialog.Builder(this).setTitle(R.string.menu_send_email)
                    .setSingleChoiceItems(emails, 0, new DisplayOrderSelectListener(this))
                    .setPositiveButton(android.R.string.ok, new SendEmailClickListener(this, emails))
                    .setNegativeButton(android.R.string.cancel, new DismissDialogListener(this)).show();
            return true;
        }
        case 16:
            // Deletes by the saved row id, then reloads so that both the list and the count in the
            // title drop the row.
            getContentResolver().delete(ContentUris.withAppendedId(EasContacts.CONTENT_URI, selectedId), null, null);
            reloadList();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private static ArrayList<CharSequence> getPhones(Cursor c) {
        ArrayList<CharSequence> phones = new ArrayList<CharSequence>();
        // Example: with only work_phone and car_phone set, the result is those two numbers in that
        // order.
        for (int i = FIRST_PHONE; i <= LAST_PHONE; i++) {
            if (!TextUtils.isEmpty(c.getString(i))) {
                phones.add(c.getString(i));
            }
        }
        return phones;
    }

    private static ArrayList<CharSequence> getEmails(Cursor c) {
        ArrayList<CharSequence> emails = new ArrayList<CharSequence>();
        // Positions 2, 13 and 14 are email1, email2 and email3.
        for (int i : new int[] { 2, 13, 14 }) {
            if (!TextUtils.isEmpty(c.getString(i))) {
                emails.add(c.getString(i));
            }
        }
        return emails;
    }
}
