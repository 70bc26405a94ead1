/*
 * Lists the phone's e-mail data rows through ContactsContract, sorted by display name regardless
 * of case, either all of them or those matching a typed prefix. Each query remembers its
 * ContentResolver, which getAccountName later uses to look up the account name of the raw contacts
 * carrying this app's account type.
 */
package com.rentebex.motorola.mail.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * Reads the phone's contacts (ContactsContract, API 5 and up): one row per e-mail address, with the
 * columns _id, display name and e-mail address, in that order.
 */
public class HighApiContactAccessor extends ContactAccessor {
    private static final String ACCOUNT_TYPE = "com.rentebex.motorola.mail";

    private static final String[] PROJECTION = new String[] { Data._ID, Data.DISPLAY_NAME, Email.DATA };

    /**
     * Restricts Data rows to e-mail rows; other kinds such as phone numbers live in the same
     * table.
     */
    private static final String EMAIL_ROWS = Data.MIMETYPE + "='" + Email.CONTENT_ITEM_TYPE + "'";

    private static final String ORDER = Data.DISPLAY_NAME + " COLLATE NOCASE ASC";

    /** The resolver of the last query, which getAccountName reads the account from. */
    private ContentResolver contentResolver;

    /**
     * With the flag set, only rows with a non-empty address are listed.
     */
    @Override
    public Cursor queryContactsFiltered(ContentResolver contentResolver, boolean includeContacts) {
        this.contentResolver = contentResolver;
        String where = EMAIL_ROWS;
        // Example: a contact row whose address is an empty string is listed when the flag is false
        // and dropped when it is true.
        if (includeContacts) {
            where = where + " AND LENGTH(" + Email.DATA + ") > 0";
        }
        return contentResolver.query(Data.CONTENT_URI, PROJECTION, where, null, ORDER);
    }

    /**
     * Rows whose name or address starts with the constraint; a null constraint matches all.
     */
    @Override
    public Cursor queryContactsByName(ContentResolver contentResolver, CharSequence constraint) {
        this.contentResolver = contentResolver;
        // A trailing % makes a prefix match, so "jo" becomes "jo%" and matches a name John or an
        // address starting with jo. The value goes in as a bound argument, so quotes need no
        // escaping, but a typed % or _ still acts as a wildcard.
        String like = (constraint == null ? "" : constraint.toString()) + "%";
        return contentResolver.query(Data.CONTENT_URI, PROJECTION,
                EMAIL_ROWS + " AND (" + Data.DISPLAY_NAME + " LIKE ? OR " + Email.DATA + " LIKE ?)",
                new String[] { like, like }, ORDER);
    }

    @Override
    public String getAccountType() {
        return ACCOUNT_TYPE;
    }

    /**
     * The e-mail address of the app's account, as its synced contacts carry it; null before any
     * query or when none are synced.
     */
    @Override
    public String getAccountName() {
        if (contentResolver == null) {
            return null;
        }
        String name = null;
        Cursor c = contentResolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts.ACCOUNT_NAME },
                RawContacts.ACCOUNT_TYPE + "=?", new String[] { ACCOUNT_TYPE }, null);
        if (c != null) {
            // Only the first matching raw contact's account name is taken.
            if (c.moveToFirst()) {
                name = c.getString(0);
            }
            c.close();
        }
        return name;
    }
}
