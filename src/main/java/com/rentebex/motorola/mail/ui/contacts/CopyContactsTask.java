/*
 * Copies every row of the listener's cursor into the Android contacts provider, with one
 * applyBatch per contact. run walks the cursor by position, calls copyContact, and reports the
 * running count to CopyProgressUpdater. done is called in finally, so the progress dialog closes
 * even after an error. The cursor belongs to CopyContactsClickListener, and this task moves its
 * position, so it must stay open until run returns.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Copies the contacts of the list's cursor into the phone's own contacts: name, the phone numbers
 * and the email addresses. Progress goes to the updater, one step per contact.
 */
class CopyContactsTask implements Runnable {
    /**
     * PHONE_COLUMNS and PHONE_TYPES are parallel arrays: index i pairs a column with a provider
     * type, so both need the same length and order. Other phone columns are not copied.
     */
    private static final String[] PHONE_COLUMNS = { "mobile_phone", "home_phone", "work_phone" };
    private static final int[] PHONE_TYPES = { ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
            ContactsContract.CommonDataKinds.Phone.TYPE_HOME, ContactsContract.CommonDataKinds.Phone.TYPE_WORK };

    final CopyContactsClickListener listener;
    private final CopyProgressUpdater updater;

    CopyContactsTask(CopyContactsClickListener listener, CopyProgressUpdater updater) {
        this.listener = listener;
        this.updater = updater;
    }

    @Override
    public void run() {
        ContentResolver resolver = listener.activity.getContentResolver();
        Cursor c = listener.cursor;
        try {
            int done = 0;
            // moveToPosition returning false stops the loop early, and done still runs.
            for (int pos = 0; pos < c.getCount(); pos++) {
                if (!c.moveToPosition(pos)) {
                    break;
                }
                copyContact(resolver, c);
                // The count is 1 after the first contact, so the final value equals the number of
                // contacts copied.
                updater.onContactImported(++done);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            updater.done();
        }
    }

    private void copyContact(ContentResolver resolver, Cursor c) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The raw contact is inserted with a null account type and account name.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        // withValueBackReference(RAW_CONTACT_ID, 0) takes the id produced by operation 0, the
        // raw-contact insert. That insert must therefore stay first in ops, and every data row
        // below relies on it.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, get(c, "first_name"))
                .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, get(c, "middle_name"))
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, get(c, "last_name"))
                .build());
        for (int i = 0; i < PHONE_COLUMNS.length; i++) {
            String number = get(c, PHONE_COLUMNS[i]);
            if (!TextUtils.isEmpty(number)) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, PHONE_TYPES[i]).build());
            }
        }
        // Every copied address is stored as TYPE_WORK, whatever email column it came from.
        for (String column : new String[] { "email1", "email2", "email3" }) {
            String address = get(c, column);
            if (!TextUtils.isEmpty(address)) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, address)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                                ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
            }
        }
        // One batch writes the raw contact together with its data rows. A contact with two numbers
        // and one email sends five operations.
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * Returns null for a missing column. The name rows then receive null, and the phone and email
     * loops skip it through TextUtils.isEmpty.
     */
    private static String get(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }
}
