/*
 * Displays one contact row from the EasContacts provider, selected by the ItemRowId extra, and
 * keeps the screen in step with that row. onCreate wires the adapter over the shared items list
 * and calls reloadContact, which owns the single open cursor: it releases the old one, queries
 * again, fills the header views, rebuilds items and then notifies the adapter.
 * ContactsChangeObserver and the refresh button both lead back to reloadContact, the button
 * through refreshContact, so every rebuild replaces the cursor and its observer registration. A
 * row tap runs that row's stored listener, and the menu either opens the edit screen or deletes
 * the contact after a confirmation.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.ui.ContactActionHost;
import com.rentebex.motorola.mail.ui.ContactActionListener;
import com.rentebex.motorola.mail.ui.ContactItem;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.LockActivity;

import java.util.ArrayList;

/**
 * Shows one Exchange contact (ItemRowId): name, photo, company, and a row per phone number
 * (a tap calls), email address (a tap writes a mail), address and note. It follows changes of
 * the contact; the refresh button asks the server for the contacts again.
 */
public class ContactsViewActivity extends LockActivity implements AdapterView.OnItemClickListener,
        DialogInterface.OnClickListener {
    /**
     * The column order must match the R.array.phone_type labels, because index i here is read as
     * phoneTypes[i] in reloadContact; adding or reordering a column needs the same change in that
     * resource array.
     */
    static final String[] PHONE_COLUMNS = { "mobile_phone", "home_phone", "home2_phone", "work_phone",
            "work2_phone", "home_fax", "work_fax", "car_phone", "radio_phone", "company_main_phone", "pager",
            "assistant_phone" };
    /**
     * Index i pairs with R.array.email_type in the same way, so the order and length must match
     * that array.
     */
    static final String[] EMAIL_COLUMNS = { "email1", "email2", "email3" };
    /**
     * Index i pairs with R.array.address_type. joinAddress appends street, city, state,
     * postal_code and country to each prefix.
     */
    static final String[] ADDRESS_PREFIXES = { "work_", "home_", "other_" };

    /**
     * The open contact cursor, which other classes in the package can reach. It is null before the
     * first load, after a load that found no row, and after a delete. reloadContact replaces it,
     * and closeCursor unregisters the observer before closing it.
     */
    Cursor cursor;
    /**
     * Stays -1 when the extra is missing. The query still runs with that id, and the screen
     * finishes if no row comes back.
     */
    private long itemRowId = -1;
    private ContactsChangeObserver observer;
    /**
     * The adapter gets this list by reference. It is cleared and refilled in place, so the adapter
     * has to be notified after each rebuild.
     */
    private final ArrayList<ContactListItem> items = new ArrayList<ContactListItem>();
    private TextIconListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_view_activity);
        itemRowId = getIntent().getLongExtra("ItemRowId", -1);
        // Built with a Handler bound to the looper of the thread running onCreate, which is the UI
        // thread.
        observer = new ContactsChangeObserver(this, new Handler());
        adapter = new TextIconListAdapter(this, items);
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(new ViewRefreshClickListener(this));
        // The first load. If the row is missing, finish() is already called inside onCreate.
        reloadContact();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeCursor();
    }

    /**
     * The observer is unregistered before the close so it does not stay attached to a cursor that
     * is no longer used. The field is not cleared here, so a caller that needs null must set it,
     * as onClick does.
     */
    private void closeCursor() {
        if (cursor != null) {
            cursor.unregisterContentObserver(observer);
            cursor.close();
        }
    }

    /** Reads the contact again and rebuilds the screen; closes it when the contact is gone. */
    final void reloadContact() {
        // The previous cursor is released first. Without this step every reload would leave a
        // cursor open and an extra observer registered.
        closeCursor();
        cursor = getContentResolver().query(ContentUris.withAppendedId(EasContacts.CONTENT_URI, itemRowId), null,
                null, null, null);
        // moveToFirst is false when the row no longer exists. That cursor is closed without
        // unregistering because the observer has not yet been registered on it.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            finish();
            return;
        }
        // Registered only after a row was found, so the observer watches just the cursor currently
        // shown.
        cursor.registerContentObserver(observer);
        String name = get("file_as");
        ((TextView) findViewById(R.id.name)).setText(TextUtils.isEmpty(name) ? getString(R.string.no_title_label) : name);
        String company = get("company");
        String job = get("job_title");
        ((TextView) findViewById(R.id.company)).setText(TextUtils.isEmpty(job) ? company
                : TextUtils.isEmpty(company) ? job : job + ", " + company);
        // getColumnIndexOrThrow throws if picture is absent, unlike get(). A null, empty or
        // undecodable blob falls back to the default picture, because decodeByteArray returns null
        // when it cannot decode.
        byte[] photo = cursor.getBlob(cursor.getColumnIndexOrThrow("picture"));
        Bitmap bitmap = photo == null || photo.length == 0 ? null : BitmapFactory.decodeByteArray(photo, 0, photo.length);
        ImageView photoView = (ImageView) findViewById(R.id.photo);
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        } else {
            photoView.setImageResource(R.drawable.ic_contact_picture);
        }
        // Rows are rebuilt from scratch in a fixed order: phones, emails, addresses, categories,
        // then the note.
        items.clear();
        String[] phoneTypes = getResources().getStringArray(R.array.phone_type);
        for (int i = 0; i < PHONE_COLUMNS.length; i++) {
            String number = get(PHONE_COLUMNS[i]);
            if (!TextUtils.isEmpty(number)) {
                // Each non-empty number yields two rows acting on that number: a call row labelled
                // with its phone type, and a text row. A contact with a mobile and a work number
                // therefore shows four rows.
                items.add(new ContactListItem(1, number, phoneTypes[i], R.drawable.ic_contact_call, action(number, 1)));
                items.add(new ContactListItem(2, number, getString(R.string.menu_sms), R.drawable.ic_contact_sms,
                        action(number, 0)));
            }
        }
        String[] emailTypes = getResources().getStringArray(R.array.email_type);
        for (int i = 0; i < EMAIL_COLUMNS.length; i++) {
            String address = get(EMAIL_COLUMNS[i]);
            if (!TextUtils.isEmpty(address)) {
                items.add(new ContactListItem(3, address, emailTypes[i], R.drawable.ic_contact_email,
                        action(address, 2)));
            }
        }
        String[] addressTypes = getResources().getStringArray(R.array.address_type);
        for (int i = 0; i < ADDRESS_PREFIXES.length; i++) {
            String address = joinAddress(ADDRESS_PREFIXES[i]);
            if (!TextUtils.isEmpty(address)) {
                // Address rows get no icon (-1) and a null action, so onItemClick ignores taps on
                // them.
                ContactListItem item = new ContactListItem(4, address, addressTypes[i], -1, null);
                item.titleLines = -1;
                items.add(item);
            }
        }
        // categories_index is turned into names by ErrorMessages.getCategoryNames. An empty result
        // adds no category section.
        String categories = ErrorMessages.getCategoryNames(this, get("categories_index"), false);
        if (!TextUtils.isEmpty(categories)) {
            // A row carrying only the label, followed by a row carrying only the text. The notes
            // section below uses the same pair.
            items.add(new ContactListItem(-3, null, getString(R.string.category), -1, null));
            items.add(new ContactListItem(5, categories, null, -1, null));
        }
        String body = get("body");
        if (!TextUtils.isEmpty(body)) {
            items.add(new ContactListItem(-3, null, getString(R.string.notes_label), -1, null));
            ContactListItem note = new ContactListItem(6, body, null, -1, null);
            note.titleLines = -1;
            items.add(note);
        }
        // Required because items was changed in place.
        adapter.notifyDataSetChanged();
    }

    /** The contact action (0 text, 1 call, 2 mail) on value. */
    private View.OnClickListener action(String value, int type) {
        // Each listener gets its own ContactItem holding only the value, so rows never share
        // state.
        ContactItem item = new ContactItem();
        item.value = value;
        return new ContactActionListener(new ContactActionHost(this), item, type);
    }

    /**
     * Returns null when the column is absent rather than throwing, so a missing column simply
     * produces no row.
     */
    private String get(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Joins the non-empty parts with ", " in a fixed order. For example, with an empty street,
     * work_city "Bonn" and work_country "DE" give "Bonn, DE". All parts empty give "", which
     * reloadContact skips.
     */
    private String joinAddress(String prefix) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] { "street", "city", "state", "postal_code", "country" }) {
            String value = get(prefix + part);
            if (!TextUtils.isEmpty(value)) {
                sb.append(sb.length() > 0 ? ", " : "").append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Reloads the contact; unless only local, first asks the server for the changes of the
     * contacts.
     */
    static void refreshContact(ContactsViewActivity activity, boolean localOnly) {
        // With localOnly true only the cursor is read again.
        if (!localOnly) {
            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
            intent.setPackage(activity.getPackageName());
            intent.putExtra("FolderKind", 3);
            intent.putExtra("RunImmediately", true);
            // reloadContact runs right after the service is started and does not wait for the
            // sync.
            activity.startService(intent.setPackage(activity.getPackageName()));
        }
        activity.reloadContact();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes items directly. This holds because the adapter was built on this
        // same list.
        ContactListItem item = items.get(position);
        if (item.action != null) {
            item.action.onClick(view);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are the values matched in onOptionsItemSelected.
        menu.add(0, 1, 0, R.string.menu_edit).setIcon(android.R.drawable.ic_menu_edit);
        menu.add(0, 2, 0, R.string.menu_delete).setIcon(android.R.drawable.ic_menu_delete);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            startActivity(new Intent(this, ContactsSimpleEditActivity.class).putExtra("ItemRowId", itemRowId));
            return true;
        case 2:
            // OK uses this activity as its listener, so onClick below performs the delete. Cancel
            // has no listener and only closes the dialog.
            new AlertDialog.Builder(this).setTitle(R.string.delete_title)
                    .setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.contact_will_be_deleted)
                    .setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, this)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cursor is closed and set to null before the delete, so the observer is no longer
        // attached to it when the row disappears.
        closeCursor();
        cursor = null;
        getContentResolver().delete(ContentUris.withAppendedId(EasContacts.CONTENT_URI, itemRowId), null, null);
        finish();
    }
}
