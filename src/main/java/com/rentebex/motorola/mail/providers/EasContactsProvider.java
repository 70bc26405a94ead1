/*
 * Stores EAS contacts, their folders, an email lookup table and queued commands in one SQLite
 * database and serves them through a content provider, where a UriMatcher code picks the table, a
 * single row, a generated vCard or PNG file, or search suggestions. Writes split on
 * MailProviderUtils.isServerRequest: server writes change the tables directly, local writes set
 * sync_dirty, and local contact deletes add rows to commands instead of removing contacts. When
 * the NotificationHelper check passes, contact changes, deletions and folder resets are also
 * handed to ContactsSyncQueue under an account email resolved by getAccountEmail. Local changes
 * send a COMMAND_QUEUED broadcast, and every matched write notifies the request URI so cursors
 * registered by query reload.
 */
package com.rentebex.motorola.mail.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.contacts.vcard.VCardUtils;
import com.rentebex.motorola.mail.engine.AccountException;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.NotificationHelper;
import com.rentebex.motorola.mail.providers.sync.ContactsSyncQueue;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.provider.EasContactsCommands;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.ui.ContactListFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Content provider for EAS contacts, their folders and queued commands.
 */
public final class EasContactsProvider extends ContentProvider {
    /**
     * Log tag, used when insert fails to add a row.
     */
    static final String TAG = EasContactsProvider.class.getSimpleName();

    
    /**
     * Column 0 is the row id and column 1 the picture blob; the photo branch of openAssetFile
     * reads the blob by index 1, so the order must stay.
     */
    private static final String[] photoProjection = new String[] { "_id",
        "picture"};
    
    /**
     * Set in onCreate; every operation gets its readable or writable database from this helper, so
     * no connection is kept in a field.
     */
    private SQLiteOpenHelper dbHelper;
    
    /**
     * Filled once in the static block; every public method switches on its result.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Each code below selects one branch in query, getType, openAssetFile, insertRow, update and
     * delete. A code a method does not list falls to its default, which throws
     * IllegalArgumentException in most methods but inserts nothing in insertRow.
     */
    private static final int CAT_MATCH_COMMANDS = 11;
    private static final int CAT_MATCH_FOLDERS = 101;
    private static final int ITEM_MATCH_FOLDERS = 102;
    private static final int CAT_MATCH_EAS_CONTACTS = 201;
    private static final int ITEM_MATCH_EAS_CONTACTS = 203;
    private static final int ITEM_MATCH_EAS_CONTACTS_VCARD = 204;
    private static final int ITEM_MATCH_EAS_CONTACTS_PHOTO = 304;

    /**
     * getType has no case for these three codes, so it throws for eas_contacts_emails URIs while
     * query still serves them.
     */
    private static final int CAT_MATCH_COMMANDS_EMAILS = 301;
    private static final int ITEM_MATCH_COMMANDS_EMAILS = 303;
    private static final int FILTERED_MATCH_COMMANDS_EMAILS = 305;
    /**
     * Match code for both search suggestion paths registered below.
     */
    private static final int SUGGESTIONS = 7001;

    /**
     * Projection map for suggestion queries, installed by appendFolderWhere; it turns the column
     * names SearchManager asks for into expressions over eas_contacts.
     */
    private static HashMap<String, String> suggestionProjectionMap;
    
    static {
        // Paths that are not registered match NO_MATCH, which lands in each switch's default
        // branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "commands", CAT_MATCH_COMMANDS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "folders", CAT_MATCH_FOLDERS);
        // "#" matches only a numeric segment, so for folders/5 the segments are [folders, 5] and
        // getPathSegments().get(1) is the row id "5" that later code concatenates into its where
        // clauses.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "folders/#", ITEM_MATCH_FOLDERS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "eas_contacts", CAT_MATCH_EAS_CONTACTS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "eas_contacts/#", ITEM_MATCH_EAS_CONTACTS);
        // For eas_contacts/12/vcard the segments are [eas_contacts, 12, vcard]; get(1) is again
        // the contact id.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "eas_contacts/#/vcard", ITEM_MATCH_EAS_CONTACTS_VCARD);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "eas_contacts_emails", CAT_MATCH_COMMANDS_EMAILS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "eas_contacts_emails/#", ITEM_MATCH_COMMANDS_EMAILS);
        
        // With the trailing-slash form the parsed URI has only two path segments, so query treats
        // it as having no filter and returns no rows.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "eas_contacts_emails/email_filter/*", FILTERED_MATCH_COMMANDS_EMAILS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "eas_contacts_emails/email_filter/", FILTERED_MATCH_COMMANDS_EMAILS);
        
        // Without the trailing segment appendFolderWhere finds no search text and query returns
        // null.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "search_suggest_query", SUGGESTIONS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "search_suggest_query/*", SUGGESTIONS);
        // Segments are [eas_contacts, id, photo, data]; openAssetFile reads the id from index 1.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_contacts", "eas_contacts/#/photo/data", ITEM_MATCH_EAS_CONTACTS_PHOTO);

        suggestionProjectionMap = new HashMap<String, String>();
        // Each value is the full SQL expression SQLiteQueryBuilder puts in the select list for the
        // requested key, aliased back to the key name.
        suggestionProjectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, "file_as AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);
        suggestionProjectionMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "_id AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        suggestionProjectionMap.put("_id", "_id AS _id");
        // Contacts with a picture get an icon URI string such as the contacts URI followed by
        // "/7/photo/data" for row 7, which the photo branch of openAssetFile serves when that URI
        // points to this provider; other rows get the numeric resource id of picture_unknown.
        suggestionProjectionMap.put(SearchManager.SUGGEST_COLUMN_ICON_1, 
                "(CASE WHEN picture IS NOT NULL THEN " +
                "'" + EasContacts.contacts + "/' || eas_contacts._id || '/photo/data' ELSE " +
                R.drawable.picture_unknown + " END) AS " + SearchManager.SUGGEST_COLUMN_ICON_1);
    }
    
    /**
     * Creates only the helper, with database name eas_contacts.db and version 4; SQLiteOpenHelper
     * opens, creates or upgrades the file at the first getReadableDatabase or getWritableDatabase
     * call, not here.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new ContactsDatabaseHelper(this, getContext(),
            "eas_contacts.db", null, 4);
        return true;
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    /**
     * Returns a read-only descriptor on a file written into the app cache directory: a vCard for
     * the vcard path or a PNG for the photo path. Any mode other than "r", an unmatched URI or a
     * missing row ends in FileNotFoundException.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor pfd = null;

        switch (uriMatcher.match(uri)) {
        case ITEM_MATCH_EAS_CONTACTS_VCARD: {
            // Only plain read mode is accepted; "rw" or "w" throw here before the database is
            // touched.
            if (!"r".equals(mode)) {
                throw new FileNotFoundException("Mode " + mode + " not supported.");
            }

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            
            String contentTable = "eas_contacts";
            // The id comes from the "#" path segment, so it is numeric by the matcher rule.
            String select = BaseColumns._ID + "=" + uri.getPathSegments().get(1);
            // A null projection loads every column, which VCardUtils reads to build both the file
            // name and the vCard body.
            Cursor cursor = db.query(contentTable, null, select, null, null, null, null);

            File targetFile = null;
            if (cursor == null) {
                throw new FileNotFoundException("No file at: " + uri);
            }

            try {
                if (cursor.moveToFirst()) { 
                    // The cache file is named after the contact's display name, so two contacts
                    // with the same name share one file and the later request overwrites it.
                    String filename = VCardUtils.getDisplayName(cursor);
                    
                    Context ctx = getContext();
                    File cacheDir = ctx.getCacheDir();
                    targetFile = new File(cacheDir, filename);
                    // Canonical paths resolve "..", so a display name like "../x" points outside
                    // the cache directory and is refused with FileNotFoundException.
                    if (!isInDirectory(cacheDir, targetFile)) {
                        throw new FileNotFoundException("No file at: " + uri);
                    }

                    // Failures while building or writing the vCard are printed and ignored; the
                    // descriptor below is still opened on whatever the file then holds.
                    try {
                        String vcard = VCardUtils.buildVCard(cursor);
                        FileOutputStream out = new FileOutputStream(targetFile);
                        // getBytes uses the platform default charset; a newline is written after
                        // the card text.
                        out.write(vcard.getBytes());
                        out.write("\n".getBytes());
                        out.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    pfd = ParcelFileDescriptor.open(targetFile, ParcelFileDescriptor.MODE_READ_ONLY);
                    // The length is read after the stream is closed, so the descriptor spans the
                    // whole written file.
                    return new AssetFileDescriptor(pfd, 0, targetFile.length());
                }
                
            }
            finally {
                // Runs on every exit from the try, including the return above, so the cursor never
                // outlives this call.
                cursor.close();
            }
            // no contact row: fall through to the photo lookup
        }

        // Reached either by URI match or by falling out of the vcard branch when it found no row;
        // only the id and picture columns are read.
        case ITEM_MATCH_EAS_CONTACTS_PHOTO: {
            if (!"r".equals(mode)) {
                throw new FileNotFoundException("Mode " + mode + " not supported.");
            }

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            
            String contentTable = "eas_contacts";
            String id = uri.getPathSegments().get(1);
            String select = BaseColumns._ID + "=" + id;
            Cursor cursor = db.query(contentTable, photoProjection, select, null, null, null, null);
            File targetFile = null;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // A null picture skips the block and ends at the final
                        // FileNotFoundException.
                        if (!cursor.isNull(1)) {
                            try {
                                // Named thmb_ plus the row id, e.g. thmb_7, so repeated requests
                                // for one contact rewrite the same cache file.
                                String filename = "thmb_" + id;
                                Context ctx = getContext();
                                File cacheDir = ctx.getCacheDir();
                                targetFile = new File(cacheDir, filename);                     
                                
                                byte[] photoBlob = cursor.getBlob(1);
                                // Whatever format the stored blob has, it is decoded and
                                // re-encoded as PNG, which matches the image/png type getType
                                // reports; PNG is lossless, so the quality value 100 has no
                                // effect.
                                Bitmap bmp = BitmapFactory.decodeByteArray(photoBlob, 0, photoBlob.length);
                                FileOutputStream out = new FileOutputStream(targetFile);
                    
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.close();
                                
                                // The file is reopened read-only after writing, and the descriptor
                                // covers its full length.
                                pfd = ParcelFileDescriptor.open(targetFile, ParcelFileDescriptor.MODE_READ_ONLY);
                                return new AssetFileDescriptor(pfd, 0, targetFile.length());
                            } catch (Exception e) {
                            
                            }
                            // the photo could not be written
                            return null;
                        }
                    } 
                } 
                finally {
                    cursor.close();
                }
            }

        }
        
        }
        
        // Reached for an unmatched URI, a contact id with no row, or a row whose picture is null.
        throw new FileNotFoundException("No file at: " + uri);
    }
    
    /**
     * The separator is appended before the prefix test so a sibling directory does not pass: with
     * dir /data/cache the base is "/data/cache/", and "/data/cache2/x" fails. An IOException from
     * canonicalisation counts as outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Collection codes return a dir MIME type and id codes an item type; the vcard and photo paths
     * report text/x-vcard and image/png to match what openAssetFile writes.
     */
    @Override
    public String getType(Uri uri) {
        String contentType = null;
        switch (uriMatcher.match(uri)) {
        case CAT_MATCH_COMMANDS:
            contentType = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_contacts.commands";
            break;
        case CAT_MATCH_FOLDERS:
            contentType = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_contacts.folders";
            break;
        case ITEM_MATCH_FOLDERS:
            contentType = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_contacts.folders";
            break;
        case CAT_MATCH_EAS_CONTACTS:
            contentType = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.eas_contacts.eas_contacts";
            break;
        case ITEM_MATCH_EAS_CONTACTS:
            contentType = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_contacts.eas_contacts";
            break;
        case ITEM_MATCH_EAS_CONTACTS_VCARD:
            contentType = "text/x-vcard";
            break;
        case ITEM_MATCH_EAS_CONTACTS_PHOTO:
            contentType = "image/png";
            break;
        case SUGGESTIONS:
            contentType = SearchManager.SUGGEST_MIME_TYPE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return contentType;
    }
        
    /**
     * Builds one SQLiteQueryBuilder per call: most codes only set a table and maybe an id
     * restriction, then share the query at the end. The vcard code returns its own metadata
     * cursor, and suggestions may return null early.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        // Opened before the match so the shared query at the end has a database; for an unknown
        // URI it is opened and then the default branch throws.
        db = dbHelper.getReadableDatabase();
        
        // Stays null except for the filtered email branch.
        String groupBy = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        
        switch (uriMatcher.match(uri)) {
        case CAT_MATCH_COMMANDS:
            qb.setTables("commands");
            break;
        case CAT_MATCH_FOLDERS:
            qb.setTables("folders");
            break;
        case ITEM_MATCH_FOLDERS:
            qb.setTables("folders");
            // SQLiteQueryBuilder ANDs this appended clause with the caller's selection, so a
            // caller cannot widen the single-row lookup.
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            break;
        case CAT_MATCH_EAS_CONTACTS:
            qb.setTables("eas_contacts");
            break;
        case ITEM_MATCH_EAS_CONTACTS:
            qb.setTables("eas_contacts");
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            break;
        case ITEM_MATCH_EAS_CONTACTS_VCARD:
            // Returns a one-row cursor with a display name and size, the two columns clients ask
            // of a shareable file, instead of contact data.
            cursor = dbHelper.getReadableDatabase().query("eas_contacts", null, "_id" + "=" + uri.getPathSegments().get(1), null, null, null, null);
            String filename = null;
            if (cursor != null) {
                filename = VCardUtils.getDisplayName(cursor);
            }
            // Falls back to "Unknown.vcf" when there is no cursor or VCardUtils returns an empty
            // name.
            if (TextUtils.isEmpty(filename)) {
                filename = "Unknown.vcf";
            }
            MatrixCursor matrixCursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE });
            // Size is always reported as 0, since the vCard file is only generated later in
            // openAssetFile.
            matrixCursor.addRow(new Object[] { 
                    filename, 
                    0
            });
            if (matrixCursor != null)
                matrixCursor.setNotificationUri(getContext().getContentResolver(), uri);
            return matrixCursor;
        // Email autocomplete: the last path segment is the text to match and rows are grouped per
        // email and contact.
        case FILTERED_MATCH_COMMANDS_EMAILS: {
            qb.setTables("eas_contacts_emails");
            String filter = null;
            // With only [eas_contacts_emails, email_filter] there is no filter segment.
            if (uri.getPathSegments().size() > 2) {
                filter = uri.getLastPathSegment();
                if (TextUtils.isEmpty(filter))
                    filter = null;            
            }
            // With no filter the where clause is " 0 ", which matches no rows, so an empty search
            // returns an empty cursor instead of every email.
            if (!TextUtils.isEmpty(filter)) {
                // sqlEscapeString wraps the pattern in single quotes and doubles embedded quotes.
                // For filter "jo" the clause is (email LIKE 'jo%') or (_id IN (SELECT _id FROM
                // eas_contacts WHERE file_as LIKE '%jo%' or nick_name LIKE '%jo%')).
                String filterString = Uri.decode(filter);
                String containsFilter = DatabaseUtils.sqlEscapeString("%" + filterString + "%");
                String prefixFilter = DatabaseUtils.sqlEscapeString(filterString + "%");
                StringBuilder query = new StringBuilder();
                query.append("(email LIKE " + prefixFilter);
                // Text containing "@" is matched only as an email prefix; e.g. "jo@x" yields
                // (email LIKE 'jo@x%').
                if (!filterString.contains("@")) {                   
                    query.append(") or (_id IN (");
                    query.append("SELECT _id FROM eas_contacts WHERE file_as LIKE " + containsFilter);
                    query.append(" or nick_name LIKE " + containsFilter + ")");                   
                }
                query.append(")");
                qb.appendWhere(query);
            }
            else
                qb.appendWhere(" 0 ");
            // Grouping on email and _id collapses duplicate rows for the same address of the same
            // contact.
            groupBy = "email,_id";
            break; }
        case CAT_MATCH_COMMANDS_EMAILS:
            qb.setTables("eas_contacts_emails");
            break;
        case ITEM_MATCH_COMMANDS_EMAILS:
            qb.setTables("eas_contacts_emails");
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            break;
        case SUGGESTIONS:
            // Only the default or "file_as ASC" order is allowed, and it becomes a localized
            // collation; any other order throws before the table is set.
            if (sortOrder == null || "file_as ASC".equals(sortOrder)) {
                sortOrder = "file_as COLLATE LOCALIZED ASC";
            }
            else
                throw new IllegalArgumentException("Sort ordering not allowed for this URI");

            // Also sets the table and projection map; with no search segment it returns false and
            // the caller gets null instead of a cursor.
            boolean result = appendFolderWhere(uri, qb);
            if (!result)
                return null;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        if (db != null) {
            try {
                // The caller's selection is ANDed with any appended where clause; groupBy is
                // non-null only for the filtered email branch.
                cursor = qb.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder);
                // Registering the request URI lets the notifyChange calls in insert, update and
                // delete reach this cursor.
                if (cursor != null)
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }            
            catch (Exception e) {
                // Any query error is printed and the method returns null rather than throwing.
                e.printStackTrace();
            }
        }
        return cursor;
    }
    
    /**
     * Points the builder at eas_contacts through the suggestion projection map even when it then
     * returns false.
     */
    private boolean appendFolderWhere(Uri uri, SQLiteQueryBuilder qb) {
        {
            qb.setTables("eas_contacts");
            qb.setProjectionMap(suggestionProjectionMap);
            
            boolean appended = false;
            if (uri.getPathSegments().size() > 1) {
                Context ctx = getContext();
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
                // -1 when no current folder is stored; it is passed unchanged to
                // ContactListFilter.buildSelection.
                long defaultId = pref.getLong("preference_contacts_current_folder", -1);
                // The search text is the last path segment, e.g. "ann" for
                // search_suggest_query/ann.
                String searchText = uri.getLastPathSegment();
                String where = ContactListFilter.buildSelection(defaultId, searchText, false);
                qb.appendWhere(where);
                appended = true;
            }
            return appended;
        }
    }
    
    /**
     * Helper method for bulkInsert and insert. 
     */
    private Uri insertRow(Uri uri, ContentValues values) {
        // Shared by insert and bulkInsert: returns the new row's URI, or null when the code is
        // unmatched or the database insert fails; the result is the commands URI for command
        // inserts.
        long id = -1;
        Uri resultUri = null;
            
        // Replaced with an empty set so the puts below and attachCategories have an object to work
        // on.
        if (values == null) {
            values = new ContentValues();
        }
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
        case CAT_MATCH_COMMANDS:
            // Returns the fixed commands URI, not one carrying the new id.
            id = db.insert("commands", null, values);
            resultUri = EasContactsCommands.commands;
            break;
        case CAT_MATCH_FOLDERS:
            // Folder inserts trigger no sync queueing or broadcast.
            id = db.insert("folders", null, values);
            break;
        case CAT_MATCH_EAS_CONTACTS:
            // Runs for both server and local inserts, before the row is written.
            MailProviderUtils.attachCategories(getContext(), values);
            // Server inserts are stored as given, without sync_dirty and without queueing or
            // broadcasts.
            if (MailProviderUtils.isServerRequest(uri)) {
                id = db.insert("eas_contacts", null, values);
            }
            else {
                // This put changes the caller's ContentValues object, so sync_dirty stays set on
                // it after the call.
                values.put("sync_dirty", 1);
                id = db.insert("eas_contacts", null, values);
                // db.insert returns -1 on failure, so queueing and broadcasts happen only for a
                // stored row.
                if (id > 0) {
                    if (NotificationHelper.isEnabled(true, 5)) {
                        // Batch inserts only link the new row to the raw contact id passed as a
                        // query parameter and send no broadcast.
                        if (MailProviderUtils.isBatchRequest(uri)) {
                            String id2 = uri.getQueryParameter(EasContacts.rawContactId);
                            if (id2 != null) {
                                try {
                                    ContactsSyncQueue.linkRawContact(getContext(), id, Long.valueOf(id2));
                                }
                                catch (VerifyError e) {
                                
                                }
                            }
                        }
                        else {
                            // The new row id is added to the caller's values so the queued update
                            // names this contact; getAccountEmail returning null skips the
                            // queueing but not the broadcast below.
                            values.put("contact_item_id", String.valueOf(id));
                            String email_address = getAccountEmail(uri.getQueryParameter("account_name"));
                            if (email_address != null) {
                                try {
                                    ContactsSyncQueue.queueContactsUpdate(getContext(), email_address, new ContentValues[] { values });
                                }
                                catch (VerifyError e) {
                                
                                }
                            }
                            // Sent after every successful local, non-batch insert when the
                            // NotificationHelper check passes, whether or not queueing ran.
                            Intent intent = new Intent();
                            intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                            intent.putExtra("FolderKind", 3);
                            getContext().sendBroadcast(intent);
                        }
                    }
                    else {
                        // When the NotificationHelper check fails, local inserts still broadcast,
                        // including batch ones.
                        Intent intent = new Intent();
                        intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                        intent.putExtra("FolderKind", 3);
                        getContext().sendBroadcast(intent);
                    }
                }
            }
            break;
        default:
            break;
        }
        // For the contacts collection URI and new id 42, the result is that URI with "/42"
        // appended.
        if (id > 0 && resultUri == null)
            resultUri = ContentUris.withAppendedId(uri, id);
        return resultUri;
    }
    
    /**
     * Inserts every row through insertRow inside one transaction, records each new id, and
     * notifies the request URI once. The return value is the array length, not the number of rows
     * actually stored.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null array, or no database, returns 0 without notifying anyone.
        if (db != null && values != null) {
            long[] ids = null;
            int numInserted = 0;
            db.beginTransaction();
            try {
                // Counted before any insert, so failed rows are still included in the returned
                // number.
                numInserted = values.length;
                if (numInserted > 0)
                    ids = new long[numInserted];
                for (int i = 0; i < numInserted; i++) {
                    Uri resultUri = insertRow(uri, values[i]);
                    if (resultUri != null) {
                        // The id is taken from the result URI's last segment; a non-numeric
                        // segment, as with the commands URI, or a null result records 0.
                        String segment = resultUri.getLastPathSegment();
                        if (TextUtils.isDigitsOnly(segment)) {
                            ids[i] = Long.valueOf(segment);
                            if (NotificationHelper.isEnabled(true, 5)) {
                                // Writes the id into the caller's array element so the
                                // queueContactsUpdate call below sends ids with the values.
                                values[i].put("contact_item_id", segment);
                            }
                        }
                        else
                            ids[i] = 0;
                    }
                    else
                        ids[i] = 0;
                }
                // Without this mark endTransaction rolls back; an exception thrown by insertRow
                // skips it and undoes every row of the batch.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (numInserted > 0) {
                int matchResult = uriMatcher.match(uri);
                if (NotificationHelper.isEnabled(true, 5)) {
                    // Unlike insertRow, which queues local inserts one by one, this path queues
                    // the whole array only for server requests on the contacts collection.
                    boolean queue = MailProviderUtils.isServerRequest(uri);
                    if (queue) {
                        boolean notify = matchResult == CAT_MATCH_EAS_CONTACTS;
                        // ids is non-null whenever numInserted is above 0.
                        if (notify && ids != null) {
                            String email_address = getAccountEmail(uri.getQueryParameter("account_name"));
                            if (email_address != null) {
                                try {
                                    ContactsSyncQueue.queueContactsUpdate(getContext(), email_address, values);
                                }
                                catch (VerifyError e) {
                                
                                }
                            }
                        }
                    }
                }
                // One notification for the collection URI, sent even when some rows failed.
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return numInserted;
        }
        return 0;
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Notifies the new row's URI only; a null result becomes a logged SQLException.
        Uri resultUri = insertRow(uri, values);
        if (resultUri != null) {
            getContext().getContentResolver().notifyChange(resultUri, null);
            return resultUri;
        }
        Log.e(TAG, values.toString());
        throw new SQLException("Failed to insert row into: " + uri);
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
        case CAT_MATCH_COMMANDS:
            count = db.update("commands", values, selection, selectionArgs);
            break;
        case CAT_MATCH_FOLDERS:
            // A sync_key of "0" on matched folders is handed to notifyFoldersChanged before the
            // update, while the selection still finds the rows as they were.
            if (NotificationHelper.isEnabled(true, 5)) {
                if (values.containsKey("sync_key")) {
                    String syncKey = values.getAsString("sync_key");
                    if ("0".equals(syncKey)) {
                        String email_address = uri.getQueryParameter("account_name");
                        notifyFoldersChanged(db, email_address, selection, selectionArgs);
                    }
                }
            }
            count = db.update("folders", values, selection, selectionArgs);
            break;
        case ITEM_MATCH_FOLDERS: {
            // Combines the path id with the caller's selection, e.g. id 5 and "a=?" give "_id=5
            // AND (a=?)"; the same string feeds both the notification and the update.
            String where = BaseColumns._ID + "=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
            if (NotificationHelper.isEnabled(true, 5)) {
                if (values.containsKey("sync_key")) {
                    String syncKey = values.getAsString("sync_key");
                    if ("0".equals(syncKey)) {
                        String email_address = uri.getQueryParameter("account_name");
                        notifyFoldersChanged(db, email_address, where, selectionArgs);
                    }
                }
            }
            count = db.update("folders", values, where, selectionArgs);
            break; }
        case CAT_MATCH_EAS_CONTACTS:
            // Both branches pass values through attachCategories before updating.
            MailProviderUtils.attachCategories(getContext(), values);
            if (MailProviderUtils.isServerRequest(uri)) {
                count = db.update("eas_contacts", values, selection, selectionArgs);
                getContext().getContentResolver();
            }
            else {
                // Local updates mark rows dirty; the broadcast goes out only when rows changed and
                // the request is not a batch.
                values.put("sync_dirty", 1);
                count = db.update("eas_contacts", values, selection, selectionArgs);
                if (count > 0) {
                    if (!MailProviderUtils.isBatchRequest(uri)) {
                        Intent intent = new Intent();
                        intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                        intent.putExtra("FolderKind", 3);
                        getContext().sendBroadcast(intent);
                    }
                }
            }
            // Runs after the update for both server and local non-batch requests, re-running the
            // same selection, so the queued rows reflect the new values.
            if (!MailProviderUtils.isBatchRequest(uri))
                notifyContactsUpdated(db, values, uri, selection, selectionArgs);
            break;
        case ITEM_MATCH_EAS_CONTACTS: {
            MailProviderUtils.attachCategories(getContext(), values);
            if (MailProviderUtils.isServerRequest(uri)) {
                // Server updates of one contact write the values as given, without sync_dirty.
                String where = BaseColumns._ID + "=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.update("eas_contacts", values, where, selectionArgs);
            }
            else {
                values.put("sync_dirty", 1);
                String where = BaseColumns._ID + "=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.update("eas_contacts", values, where, selectionArgs);
                if (count > 0) {
                    if (!MailProviderUtils.isBatchRequest(uri)) {
                        Intent intent = new Intent();
                        intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                        intent.putExtra("FolderKind", 3);
                        getContext().sendBroadcast(intent);
                    }
                }
            }
            // Rebuilds the same id-plus-selection clause used by the update above.
            if (!MailProviderUtils.isBatchRequest(uri))
                notifyContactsUpdated(db, values, uri, BaseColumns._ID + "=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            break; }
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notifies the request URI for every matched code, even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
    
    /**
     * Reads the ids matching the selection and queues one entry per contact with
     * contact_is_deleted true. It must run before the rows are deleted, or the query finds
     * nothing; with no resolvable account nothing is queued.
     */
    private void markContactsDeleted(SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = db.query("eas_contacts", new String[] {
                BaseColumns._ID
        }, selection, selectionArgs, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ArrayList<ContentValues> values = new ArrayList<ContentValues>();
                    // The account comes from the account_name query parameter, falling back to the
                    // configured account.
                    String account_name = getAccountEmail(uri.getQueryParameter("account_name"));
                    if (account_name != null) {
                        do {
                            ContentValues value = new ContentValues();
                            value.put("contact_item_id", cursor.getLong(0));
                            value.put("contact_is_deleted", true);
                            values.add(value);
                        } while (cursor.moveToNext());
                        try {
                            // All deletions of the call go to ContactsSyncQueue in one array.
                            ContactsSyncQueue.queueContactsUpdate(getContext(), account_name, values.toArray(new ContentValues[] {
                            }));
                        } catch (VerifyError e) {
                        
                        }
                    }
                }
            }
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Queues the changed eas_contact rows for the account, unless only the sync bookkeeping columns changed.
     * @param db - writable sqlite database used for update
     * @param values - content values being updated
     */
    private void notifyContactsUpdated(SQLiteDatabase db, ContentValues values, Uri uri, String selection, String[] selectionArgs) {
        // With values {sync_dirty, item_id, folder_id} or {sync_dirty} alone the method returns;
        // {sync_dirty, file_as} has other keys and is queued.
        if ((values.containsKey("sync_dirty") && values.containsKey("item_id") && values.containsKey("folder_id") && values.size() == 3) ||
                (values.containsKey("sync_dirty") && values.size() == 1)) {
            // only sync_dirty (with item and folder ids) changed: nothing to queue
            return;
        }
        
        // All columns are loaded because queueChangedRows receives the cursor positioned on its
        // first row together with the changed values.
        Cursor cursor = db.query("eas_contacts", null, selection, selectionArgs, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String account_name = getAccountEmail(uri.getQueryParameter("account_name"));
                    if (account_name != null) {
                        try {
                            ContactsSyncQueue.queueChangedRows(getContext(), account_name, cursor, values);
                        }
                        catch (VerifyError e) {
                        
                        }   
                    }
                }
            }
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
    }
    
    /**
     * For each contact matching the selection, inserts a commands row holding command 401, the
     * given folder kind, the contact's row id and its folder and item ids; the contacts stay in
     * eas_contacts. Returns the number of matched contacts, or 0 when none match.
     */
    private int queueContactCommands(SQLiteDatabase db, int folderKind, String selection, String[] selectionArgs, boolean notify) {
        Cursor cursor = db.query("eas_contacts", new String[] {
                BaseColumns._ID, "folder_id", "item_id"
        }, selection, selectionArgs, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ContentValues commandValues = new ContentValues();
                        commandValues.put("command", 401);
                        commandValues.put("folder_kind", folderKind);
                        commandValues.put("item_rowid", cursor.getLong(0));
                        commandValues.put("folder_id", cursor.getString(1));
                        commandValues.put("item_id", cursor.getString(2));
                        db.insert("commands", null, commandValues);
                    } while (cursor.moveToNext());
                    // One broadcast for the whole set, sent only when notify is true and at least
                    // one row matched.
                    if (notify) {
                        Intent intent = new Intent();
                        intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                        intent.putExtra("FolderKind", folderKind);
                        getContext().sendBroadcast(intent);
                    }
                    // Equals the number of command rows inserted above.
                    return cursor.getCount();
                }
            }
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    /**
     * With no selection the whole account is reported changed; otherwise each matching folder with
     * a non-empty folder_id is reported. Nothing is queued when no account email can be resolved.
     */
    private void notifyFoldersChanged(SQLiteDatabase db, String account_uuid, String selection, String[] selectionArgs) {
        String account_name = getAccountEmail(account_uuid);
        if (account_name != null) {
            // A null selection covers every folder, so one account-level entry replaces per-folder
            // entries.
            if (selection == null) {
                Context ctx = getContext();
                if (ctx != null) {
                    try {
                        ContactsSyncQueue.queueAccountChanged(ctx.getContentResolver(), account_name);
                    }
                    catch (VerifyError e) {
                    
                    }
                }
            }
            else {
                Cursor cursor = db.query("folders", new String[] {
                        "folder_id"
                }, selection, selectionArgs, null, null, null);
                try {
                    ContentResolver cr = getContext().getContentResolver();
                    if ((cursor != null) && cursor.moveToFirst()) {
                        do {
                            String folder_id = cursor.getString(0);
                            if (!TextUtils.isEmpty(folder_id)) {
                                try {
                                    ContactsSyncQueue.queueFolderChanged(cr, account_name, folder_id);
                                }
                                catch (VerifyError e) {
                                
                                }   
                            }
                        } while (cursor.moveToNext());
                    }
                }
                finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
    }
    
    /**
     * A non-empty argument is returned unchanged and used as the email. An empty one falls back to
     * the configured account's email_address, and an empty value or AccountException gives null,
     * which callers take as a reason to skip queueing.
     */
    private String getAccountEmail(String account_uuid) {
        String email_address = account_uuid;
        if (TextUtils.isEmpty(account_uuid)) {
            // no account given: fall back to the configured account's address
            try {
                AccountSettings am = AccountSettings.getInstance(getContext());
                email_address = am.getStringValue("email_address");
                if (TextUtils.isEmpty(email_address)) {
                    email_address = null;
                }
            }
            catch (AccountException e) {
                email_address = null;
            }
        }
        return email_address;
    }

    /**
     * Folders are always deleted from the table. Contacts are deleted only for server requests;
     * local requests turn each matching contact into a command row and return how many were
     * queued.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        Uri notifyUri = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
        case CAT_MATCH_COMMANDS:
            count = db.delete("commands", selection, selectionArgs);
            break;
        // The folder query inside notifyFoldersChanged must run before the delete removes the rows
        // it reads.
        case CAT_MATCH_FOLDERS:
            if (NotificationHelper.isEnabled(true, 5)) {
                notifyFoldersChanged(db, uri.getQueryParameter("account_name"), selection, selectionArgs);
            }
            count = db.delete("folders", selection, selectionArgs);
            // The contacts URI is notified as well, after the request URI.
            notifyUri = EasContacts.contacts;
            break;
        case ITEM_MATCH_FOLDERS: {
            String where = BaseColumns._ID + "=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
            if (NotificationHelper.isEnabled(true, 5)) {
                notifyFoldersChanged(db, uri.getQueryParameter("account_name"), where, selectionArgs);
            }
            count = db.delete("folders", where, selectionArgs);
            notifyUri = EasContacts.contacts;
            break; }
        // Deletions are recorded only when the NotificationHelper check passes, and always before
        // the rows are removed.
        case CAT_MATCH_EAS_CONTACTS:
            if (NotificationHelper.isEnabled(true, 5)) {
                markContactsDeleted(db, uri, selection, selectionArgs);
            }
            if (MailProviderUtils.isServerRequest(uri)) {
                count = db.delete("eas_contacts", selection, selectionArgs);
            }
            else {
                if (MailProviderUtils.isBatchRequest(uri))
                    count = queueContactCommands(db, 3, selection, selectionArgs, false);
                else
                    count = queueContactCommands(db, 3, selection, selectionArgs, true);
            }
            break;
        // Unlike the collection case, deletions of a single contact are recorded without the
        // NotificationHelper check.
        case ITEM_MATCH_EAS_CONTACTS: {
            String where = BaseColumns._ID + "=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
            markContactsDeleted(db, uri, where, selectionArgs);
            if (MailProviderUtils.isServerRequest(uri)) {
                where = BaseColumns._ID + "=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.delete("eas_contacts", where, selectionArgs);
            }
            else {
                where = BaseColumns._ID + "=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                    // Batch requests queue the delete commands without a broadcast; other requests
                    // broadcast once.
                    if (MailProviderUtils.isBatchRequest(uri))
                        count = queueContactCommands(db, 3, where, selectionArgs, false);
                    else
                        count = queueContactCommands(db, 3, where, selectionArgs, true);
            }
            break; }
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Sent for every matched code, even when nothing was deleted or only commands were queued.
        getContext().getContentResolver().notifyChange(uri, null);
        if (notifyUri != null)
            getContext().getContentResolver().notifyChange(notifyUri, null);
        return count;
    }
}
