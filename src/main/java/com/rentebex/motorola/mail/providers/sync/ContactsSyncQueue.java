/*
 * Turns EAS contact rows, given as ContentValues, into raw contacts and data rows in the Android
 * contacts provider. queueContactsUpdate and queueChangedRows both feed writeContact. writeContact
 * finds the raw contact by source id and builds one batch that either inserts a new raw contact or
 * deletes the old one's data rows, then adds an insert for each field kind present, and applies it
 * all with one applyBatch. queueAccountChanged and queueFolderChanged delete whole groups of raw
 * contacts before a full sync, and linkRawContact ties a phone-made raw contact to its
 * eas_contacts row. Every URI goes through asSyncAdapter.
 */
package com.rentebex.motorola.mail.providers.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * Mirrors EAS contacts into the Android contacts provider as raw contacts of the app's account
 * type. A raw contact's SOURCE_ID is the eas_contacts row id and SYNC1 its folder id. Writes are
 * made as the sync adapter, so they do not mark the raw contacts dirty.
 */
public class ContactsSyncQueue {
    static final String TAG = ContactsSyncQueue.class.getSimpleName();
    static final String ACCOUNT_TYPE = "com.rentebex.motorola.mail";

    /**
     * Always adds the sync adapter flag. Account name and type are added only when accountName is
     * non-null, which linkRawContact relies on.
     */
    private static Uri asSyncAdapter(Uri uri, String accountName) {
        Uri.Builder b = uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true");
        if (accountName != null) {
            b.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName)
             .appendQueryParameter(RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE);
        }
        return b.build();
    }

    /**
     * Applies contact changes: each value names its eas_contacts row in contact_item_id; with
     * contact_is_deleted set the raw contact is removed, otherwise it is written from the values.
     */
    public static void queueContactsUpdate(Context context, String accountName, ContentValues[] values) {
        if (values == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        for (ContentValues v : values) {
            // Values without a contact_item_id are skipped without notice.
            String sourceId = v.getAsString("contact_item_id");
            if (TextUtils.isEmpty(sourceId)) {
                continue;
            }
            Boolean deleted = v.getAsBoolean("contact_is_deleted");
            // A missing contact_is_deleted counts as not deleted.
            if (deleted != null && deleted.booleanValue()) {
                // Matches on source id and account type only, not account name.
                cr.delete(asSyncAdapter(RawContacts.CONTENT_URI, accountName),
                        RawContacts.SOURCE_ID + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
                        new String[] { sourceId, ACCOUNT_TYPE });
            } else {
                writeContact(cr, accountName, sourceId, v);
            }
        }
    }

    /**
     * Writes every row of cursor (eas_contacts rows) with the changed values laid over it.
     */
    public static void queueChangedRows(Context context, String accountName, Cursor cursor, ContentValues values) {
        ContentResolver cr = context.getContentResolver();
        int idIndex = cursor.getColumnIndex("_id");
        // An empty cursor writes nothing.
        if (!cursor.moveToFirst()) {
            return;
        }
        do {
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            // The changed values override cursor columns with the same key, and columns absent
            // from values keep their stored value. writeContact rebuilds every data row, so it
            // needs the full row.
            row.putAll(values);
            writeContact(cr, accountName, cursor.getString(idIndex), row);
        } while (cursor.moveToNext());
    }

    /**
     * The account's contacts are about to be synced from scratch: its raw contacts are removed.
     */
    public static void queueAccountChanged(ContentResolver cr, String accountName) {
        // Removes every raw contact of the account, whatever its folder.
        cr.delete(asSyncAdapter(RawContacts.CONTENT_URI, accountName),
                RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
                new String[] { accountName, ACCOUNT_TYPE });
    }

    /**
     * One folder is about to be synced from scratch: its raw contacts are removed.
     */
    public static void queueFolderChanged(ContentResolver cr, String accountName, String folderId) {
        cr.delete(asSyncAdapter(RawContacts.CONTENT_URI, accountName),
                RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.SYNC1 + "=?",
                new String[] { accountName, ACCOUNT_TYPE, folderId });
    }

    /**
     * Links a raw contact made on the phone to the eas_contacts row created for it.
     */
    public static void linkRawContact(Context context, long contactId, Long rawContactId) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.SOURCE_ID, String.valueOf(contactId));
        // DIRTY 0 with the sync adapter flag keeps this link from counting as a local change.
        values.put(RawContacts.DIRTY, Integer.valueOf(0));
        context.getContentResolver().update(
                asSyncAdapter(Uri.withAppendedPath(RawContacts.CONTENT_URI, String.valueOf(rawContactId)), null),
                values, null, null);
    }

    private static long findRawContact(ContentResolver cr, String accountName, String sourceId) {
        // Queries without the sync adapter flag; only the first match is used, and -1 means none.
        Cursor c = cr.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
                RawContacts.SOURCE_ID + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=?",
                new String[] { sourceId, ACCOUNT_TYPE, accountName }, null);
        if (c == null) {
            return -1L;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    private static void writeContact(ContentResolver cr, String accountName, String sourceId, ContentValues v) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        long rawId = findRawContact(cr, accountName, sourceId);
        // back is the index of the raw contact insert inside ops (0 for a new contact), or -1 when
        // an existing raw contact id is used.
        int back = -1;
        if (rawId == -1L) {
            // A new raw contact takes SYNC1 from folder_id, which may be null.
            ops.add(ContentProviderOperation.newInsert(asSyncAdapter(RawContacts.CONTENT_URI, accountName))
                    .withValue(RawContacts.ACCOUNT_NAME, accountName)
                    .withValue(RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE)
                    .withValue(RawContacts.SOURCE_ID, sourceId)
                    .withValue(RawContacts.SYNC1, v.getAsString("folder_id"))
                    .build());
            back = 0;
        } else {
            // All old data rows are deleted, then rebuilt from v, so any field missing from v is
            // lost from the contact.
            ops.add(ContentProviderOperation.newDelete(asSyncAdapter(Data.CONTENT_URI, accountName))
                    .withSelection(Data.RAW_CONTACT_ID + "=?", new String[] { String.valueOf(rawId) })
                    .build());
            // SYNC1 changes only when the folder_id key is present; a present null value clears
            // it.
            if (v.containsKey("folder_id")) {
                ops.add(ContentProviderOperation.newUpdate(asSyncAdapter(
                        Uri.withAppendedPath(RawContacts.CONTENT_URI, String.valueOf(rawId)), accountName))
                        .withValue(RawContacts.SYNC1, v.getAsString("folder_id"))
                        .build());
            }
        }

        String first = v.getAsString("first_name");
        String middle = v.getAsString("middle_name");
        String last = v.getAsString("last_name");
        String display = v.getAsString("file_as");
        // A name row is written only if one of these four is set. Title and suffix only ride
        // along, so a contact with just a title gets no name row.
        if (first != null || middle != null || last != null || display != null) {
            ops.add(data(back, rawId, accountName, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.StructuredName.GIVEN_NAME, first)
                    .withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, middle)
                    .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, last)
                    .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, display)
                    .withValue(CommonDataKinds.StructuredName.PREFIX, v.getAsString("title"))
                    .withValue(CommonDataKinds.StructuredName.SUFFIX, v.getAsString("suffix"))
                    .build());
        }
        String[] emails = new String[] { "email1", "email2", "email3" };
        for (String column : emails) {
            String email = v.getAsString(column);
            // Empty addresses are skipped, and every address is stored as TYPE_WORK.
            if (!TextUtils.isEmpty(email)) {
                ops.add(data(back, rawId, accountName, CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Email.DATA, email)
                        .withValue(CommonDataKinds.Email.TYPE, Integer.valueOf(CommonDataKinds.Email.TYPE_WORK))
                        .build());
            }
        }
        // phones and phoneTypes are parallel by index and must stay the same length. For example,
        // index 2, home2_phone, gets TYPE_HOME.
        String[] phones = new String[] {
            "mobile_phone", "home_phone", "home2_phone", "work_phone", "work2_phone", "home_fax",
            "work_fax", "pager", "car_phone", "radio_phone", "assistant_phone", "company_main_phone", "mms"
        };
        int[] phoneTypes = new int[] {
            CommonDataKinds.Phone.TYPE_MOBILE, CommonDataKinds.Phone.TYPE_HOME, CommonDataKinds.Phone.TYPE_HOME,
            CommonDataKinds.Phone.TYPE_WORK, CommonDataKinds.Phone.TYPE_WORK, CommonDataKinds.Phone.TYPE_FAX_HOME,
            CommonDataKinds.Phone.TYPE_FAX_WORK, CommonDataKinds.Phone.TYPE_PAGER, CommonDataKinds.Phone.TYPE_CAR,
            CommonDataKinds.Phone.TYPE_RADIO, CommonDataKinds.Phone.TYPE_ASSISTANT,
            CommonDataKinds.Phone.TYPE_COMPANY_MAIN, CommonDataKinds.Phone.TYPE_MMS
        };
        for (int i = 0; i < phones.length; i++) {
            String number = v.getAsString(phones[i]);
            if (!TextUtils.isEmpty(number)) {
                ops.add(data(back, rawId, accountName, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Phone.NUMBER, number)
                        .withValue(CommonDataKinds.Phone.TYPE, Integer.valueOf(phoneTypes[i]))
                        .build());
            }
        }
        String company = v.getAsString("company");
        String jobTitle = v.getAsString("job_title");
        String department = v.getAsString("department");
        // These are null checks, so an empty company string still creates an organization row;
        // office_location alone does not.
        if (company != null || jobTitle != null || department != null) {
            ops.add(data(back, rawId, accountName, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Organization.COMPANY, company)
                    .withValue(CommonDataKinds.Organization.TITLE, jobTitle)
                    .withValue(CommonDataKinds.Organization.DEPARTMENT, department)
                    .withValue(CommonDataKinds.Organization.OFFICE_LOCATION, v.getAsString("office_location"))
                    .build());
        }
        String[] prefixes = new String[] { "work", "home", "other" };
        int[] postalTypes = new int[] {
            CommonDataKinds.StructuredPostal.TYPE_WORK, CommonDataKinds.StructuredPostal.TYPE_HOME,
            CommonDataKinds.StructuredPostal.TYPE_OTHER
        };
        // Keys are built from the prefix; for example, "home" reads home_street, home_city,
        // home_state, home_postal_code and home_country.
        for (int i = 0; i < prefixes.length; i++) {
            String street = v.getAsString(prefixes[i] + "_street");
            String city = v.getAsString(prefixes[i] + "_city");
            String state = v.getAsString(prefixes[i] + "_state");
            String postcode = v.getAsString(prefixes[i] + "_postal_code");
            String country = v.getAsString(prefixes[i] + "_country");
            if (street != null || city != null || state != null || postcode != null || country != null) {
                ops.add(data(back, rawId, accountName, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.StructuredPostal.TYPE, Integer.valueOf(postalTypes[i]))
                        .withValue(CommonDataKinds.StructuredPostal.STREET, street)
                        .withValue(CommonDataKinds.StructuredPostal.CITY, city)
                        .withValue(CommonDataKinds.StructuredPostal.REGION, state)
                        .withValue(CommonDataKinds.StructuredPostal.POSTCODE, postcode)
                        .withValue(CommonDataKinds.StructuredPostal.COUNTRY, country)
                        .build());
            }
        }
        String nickName = v.getAsString("nick_name");
        if (!TextUtils.isEmpty(nickName)) {
            ops.add(data(back, rawId, accountName, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Nickname.NAME, nickName)
                    .build());
        }
        String webPage = v.getAsString("web_page");
        if (!TextUtils.isEmpty(webPage)) {
            ops.add(data(back, rawId, accountName, CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Website.URL, webPage)
                    .build());
        }
        String body = v.getAsString("body");
        if (!TextUtils.isEmpty(body)) {
            ops.add(data(back, rawId, accountName, CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Note.NOTE, body)
                    .build());
        }
        byte[] picture = v.getAsByteArray("picture");
        if (picture != null && picture.length > 0) {
            ops.add(data(back, rawId, accountName, CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Photo.PHOTO, picture)
                    .build());
        }
        try {
            // The back reference in each data insert is resolved to the id made by operation 0 of
            // this same batch. A failure is only logged, and the caller gets no signal.
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Log.e(TAG, "writing contact " + sourceId + " failed", e);
        }
    }

    /**
     * With back at 0 or more, RAW_CONTACT_ID comes from the result of that operation in the batch;
     * otherwise the known rawId is written.
     */
    private static ContentProviderOperation.Builder data(int back, long rawId, String accountName, String mimeType) {
        ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI, accountName));
        if (back >= 0) {
            b.withValueBackReference(Data.RAW_CONTACT_ID, back);
        } else {
            b.withValue(Data.RAW_CONTACT_ID, Long.valueOf(rawId));
        }
        return b.withValue(Data.MIMETYPE, mimeType);
    }
}
