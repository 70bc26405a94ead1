/*
 * Stores device-management records in SQLite and serves them through the ContentProvider
 * interface: accounts, per-type sync and delete flags, license, settings JSON, sync profiles,
 * status and company info. Every call first runs the static UriMatcher to turn the URI into a code
 * that picks a table. Collection URIs act on the whole table under the caller's selection, while
 * "/#" URIs add an _id clause taken from the second path segment. query limits columns through
 * per-table projection maps. After a row changes, insert, update and delete notify ContentResolver
 * observers and then, if a default account exists or the data is license data, pass the action
 * name, command and account type they chose to the private notify hooks. onCreate must run first
 * because it builds the MdmDatabaseHelper that every other method uses.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.motorola.mail.engine.AccountSettings;

import java.util.HashMap;

/**
 * Each operation is one switch on the matcher code, and each case fixes the table, the action
 * string and the command string that are used after the switch.
 */
public class MdmProvider extends ContentProvider {

    @SuppressWarnings("unused")
    private static final String TAG = MdmProvider.class.getSimpleName();

    /**
     * Maps content URIs to integer codes, usually in pairs of a collection path and its "/#" item
     * path: "account" gives 2 and "account/5" gives 1. A URI that matches nothing gives NO_MATCH,
     * which reaches the default branch of every switch and raises IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Projection maps feed SQLiteQueryBuilder in query. Each entry maps a column name to itself,
     * so only listed columns can be selected. A null projection returns every value in the map,
     * and the builder rejects a requested column that the map lacks.
     */
    private static HashMap companyProjectionMap;
    private static HashMap statusProjectionMap;
    private static HashMap profileProjectionMap;
    private static HashMap settingsProjectionMap;
    private static HashMap licenseProjectionMap;
    private static HashMap deleteDataProjectionMap;
    private static HashMap syncDataProjectionMap;
    private static HashMap accountProjectionMap;

    /**
     * Assigned once in onCreate and used by query, insert, update and delete without a null check,
     * so those methods rely on onCreate having run first.
     */
    private MdmDatabaseHelper dbHelper;

    static {
        // Registers seventeen codes. "valid_value/#" (code 9) has no collection form and appears
        // only in update and getType, so insert, query and delete reject it with
        // IllegalArgumentException.
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "account/#", 1);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "account", 2);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "sync_data/#", 3);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "sync_data", 4);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "delete_data/#", 5);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "delete_data", 6);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "license_data/#", 7);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "license_data", 8);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "valid_value/#", 9);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "settings_data", 10);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "settings_data/#", 11);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "profile_data", 12);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "profile_data/#", 13);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "mdm_status_infomation", 14);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "mdm_status_infomation/#", 15);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "mdm_company_infomation", 16);
        uriMatcher.addURI("com.rentebex.motorola.mail.mdm.mdmprovider", "mdm_company_infomation/#", 17);

        // Company-info columns; the two logo columns are separate small and large entries.
        companyProjectionMap = new HashMap();
        companyProjectionMap.put("_id", "_id");
        companyProjectionMap.put("account_type", "account_type");
        companyProjectionMap.put("company_name", "company_name");
        companyProjectionMap.put("company_description", "company_description");
        companyProjectionMap.put("company_url", "company_url");
        companyProjectionMap.put("company_small_logo", "company_small_logo");
        companyProjectionMap.put("company_large_logo", "company_large_logo");

        // Status columns cover client identity, encryption key, package and API version, and one
        // pushed_*_status column per data kind; update inspects some of these keys when it picks a
        // status command.
        statusProjectionMap = new HashMap();
        statusProjectionMap.put("_id", "_id");
        statusProjectionMap.put("account_type", "account_type");
        statusProjectionMap.put("client_company_info", "client_company_info");
        statusProjectionMap.put("client_encryption_key", "client_encryption_key");
        statusProjectionMap.put("client_package_name", "client_package_name");
        statusProjectionMap.put("client_package_version", "client_package_version");
        statusProjectionMap.put("mdm_api_version_code", "mdm_api_version_code");
        statusProjectionMap.put("mdm_api_version_name", "mdm_api_version_name");
        statusProjectionMap.put("pushed_account_status", "pushed_account_status");
        statusProjectionMap.put("pushed_delete_status", "pushed_delete_status");
        statusProjectionMap.put("pushed_sync_status", "pushed_sync_status");
        statusProjectionMap.put("pushed_profile_status", "pushed_profile_status");
        statusProjectionMap.put("pushed_settings_status", "pushed_settings_status");
        statusProjectionMap.put("pushed_license_status", "pushed_license_status");

        // Sync-profile columns, read by query on profile_data and profile_data/#.
        profileProjectionMap = new HashMap();
        profileProjectionMap.put("_id", "_id");
        profileProjectionMap.put("account_type", "account_type");
        profileProjectionMap.put("sync_profile_id", "sync_profile_id");
        profileProjectionMap.put("custom_time_data", "custom_time_data");
        profileProjectionMap.put("polling_interval", "polling_interval");
        profileProjectionMap.put("enable_profile_in_roaming", "enable_profile_in_roaming");
        profileProjectionMap.put("custom_other_mode", "custom_other_mode");

        // Settings rows hold one JSON string column next to the id and the account type.
        settingsProjectionMap = new HashMap();
        settingsProjectionMap.put("_id", "_id");
        settingsProjectionMap.put("account_type", "account_type");
        settingsProjectionMap.put("settings_data_json_string", "settings_data_json_string");

        // License columns; update touches this table through both "license_data/#" and
        // "valid_value/#".
        licenseProjectionMap = new HashMap();
        licenseProjectionMap.put("_id", "_id");
        licenseProjectionMap.put("account_type", "account_type");
        licenseProjectionMap.put("license_key", "license_key");
        licenseProjectionMap.put("license_mail_address", "license_mail_address");
        licenseProjectionMap.put("license_valid_value", "license_valid_value");

        // One flag column per data kind: email, calendar, contacts, tasks and notes.
        deleteDataProjectionMap = new HashMap();
        deleteDataProjectionMap.put("_id", "_id");
        deleteDataProjectionMap.put("account_type", "account_type");
        deleteDataProjectionMap.put("email_data_delete", "email_data_delete");
        deleteDataProjectionMap.put("calendar_data_delete", "calendar_data_delete");
        deleteDataProjectionMap.put("contacts_data_delete", "contacts_data_delete");
        deleteDataProjectionMap.put("tasks_data_delete", "tasks_data_delete");
        deleteDataProjectionMap.put("notes_data_delete", "notes_data_delete");

        // Same five data kinds as the delete map, here as sync columns.
        syncDataProjectionMap = new HashMap();
        syncDataProjectionMap.put("_id", "_id");
        syncDataProjectionMap.put("account_type", "account_type");
        syncDataProjectionMap.put("email_sync", "email_sync");
        syncDataProjectionMap.put("calendar_sync", "calendar_sync");
        syncDataProjectionMap.put("contacts_sync", "contacts_sync");
        syncDataProjectionMap.put("tasks_sync", "tasks_sync");
        syncDataProjectionMap.put("notes_sync", "notes_sync");

        // The widest map, covering connection fields, new-mail notification options and
        // client-certificate columns.
        accountProjectionMap = new HashMap();
        accountProjectionMap.put("_id", "_id");
        accountProjectionMap.put("account_type", "account_type");
        accountProjectionMap.put("email_address", "email_address");
        accountProjectionMap.put("password", "password");
        accountProjectionMap.put("host", "host");
        accountProjectionMap.put("domain", "domain");
        accountProjectionMap.put("use_ssl", "use_ssl");
        accountProjectionMap.put("user_id", "user_id");
        accountProjectionMap.put("notify_new_mail", "notify_new_mail");
        accountProjectionMap.put("vibrate_new_mail", "vibrate_new_mail");
        accountProjectionMap.put("led_new_mail", "led_new_mail");
        accountProjectionMap.put("use_client_cert", "use_client_cert");
        accountProjectionMap.put("certificate_data", "certificate_data");
        accountProjectionMap.put("certificate_password", "certificate_password");
        accountProjectionMap.put("certificate_file_name", "certificate_file_name");
        accountProjectionMap.put("device_type", "device_type");
    }

    /**
     * Hook that delete, insert and update call after a successful change, with the action string
     * and command chosen in their switch; delete always passes an empty account type.
     */
    private void notifyMdmChange(String appName, String cmd, String accountType) {
        // Intentionally empty.
    }

    /**
     * Used by update only, for the status table, with the status command and integer that update
     * derived from the pushed_* keys in the values.
     */
    private void notifyMdmStatusChange(String appName, String cmd, String accountType,
            String statusCmd, int value) {
        // Intentionally empty.
    }

    /**
     * Removes rows and returns the count that SQLiteDatabase.delete reports, which is zero when
     * nothing matched.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the writable database is used here; the other write methods fetch the readable one.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        // Both strings stay empty until a case sets them. Every non-default case does set them, so
        // the notify check after the switch always sees a real action string.
        String appName = "";
        String cmd = "";
        switch (uriMatcher.match(uri)) {
        case 1: // account/#
            cmd = "account_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.ACCOUNTINFO";
            // For account/5, getPathSegments() is [account, 5], so index 1 is the id, and the
            // matcher's "#" admits only digits. A selection "type=?" gives the clause "_id=5 AND
            // (type=?)". The parentheses keep any OR in the caller's selection inside the id
            // restriction.
            String segment = uri.getPathSegments().get(1);
            count = db.delete("account", "_id"
                    + "=" + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        case 2: // account
            cmd = "account_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.ACCOUNTINFO";
            // Collection form: SQLiteDatabase.delete treats a null or empty selection as matching
            // every row, so this can clear the whole account table.
            count = db.delete("account", selection, selectionArgs);
            break;
        case 3: // sync_data/#
            cmd = "sync_data_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.SYNCDATA";
            // The segment variable declared in the account case is reused here; Java switch cases
            // share one scope.
            segment = uri.getPathSegments().get(1);
            count = db.delete("sync_data", "_id" + "=" + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        case 4: // sync_data
            cmd = "sync_data_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.SYNCDATA";
            count = db.delete("sync_data", selection, selectionArgs);
            break;
        case 5: // delete_data/#
            cmd = "sync_data_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.DELETEDATA";
            segment = uri.getPathSegments().get(1);
            count = db.delete("delete_data", "_id" + "="
                    + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        case 6: // delete_data
            cmd = "sync_data_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.DELETEDATA";
            count = db.delete("delete_data", selection, selectionArgs);
            break;
        case 7: // license_data/#
            cmd = "license_data_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.LICENSEDATA";
            // Same "_id=N AND (selection)" pattern as the account item case, on the license table.
            String licenseRowId = uri.getPathSegments().get(1);
            count = db.delete("license_data", "_id" + "="
                    + licenseRowId
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        case 8: // license_data
            cmd = "license_data_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.LICENSEDATA";
            count = db.delete("license_data", selection, selectionArgs);
            break;
        // The item case comes before the collection case here; order in the switch does not matter
        // because the codes are distinct.
        case 11: // settings_data/#
            cmd = "settings_data_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.SETTINGSDATA";
            String settingsRowId = uri.getPathSegments().get(1);
            count = db.delete("settings_data", "_id" + "="
                    + settingsRowId
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        case 10: // settings_data
            cmd = "settings_data_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.SETTINGSDATA";
            count = db.delete("settings_data", selection, selectionArgs);
            break;
        case 13: // profile_data/#
            cmd = "profile_data_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.PROFILEDATA";
            String profileRowId = uri.getPathSegments().get(1);
            count = db.delete("profile_data", "_id" + "="
                    + profileRowId
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        case 12: // profile_data
            cmd = "profile_data_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.PROFILEDATA";
            count = db.delete("profile_data", selection, selectionArgs);
            break;
        // Status and company info accept deletes in both collection and item form, like the other
        // tables.
        case 14: // mdm_status_infomation
            cmd = "mdm_status_infomation_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.MDMSTATUSINFO";
            count = db.delete("mdm_status_infomation", selection, selectionArgs);
            break;
        case 15: // mdm_status_infomation/#
            cmd = "mdm_status_infomation_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.MDMSTATUSINFO";
            String mdmStatusInfoRowId = uri.getPathSegments().get(1);
            count = db.delete("mdm_status_infomation", "_id"
                    + "=" + mdmStatusInfoRowId
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        case 16: // mdm_company_infomation
            cmd = "mdm_company_infomation_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.MDMCOMPANYINFO";
            count = db.delete("mdm_company_infomation", selection, selectionArgs);
            break;
        case 17: // mdm_company_infomation/#
            cmd = "mdm_company_infomation_delete";
            appName = "com.rentebex.motorola.mail.intent.action.MDM.MDMCOMPANYINFO";
            String companyInfoRowId = uri.getPathSegments().get(1);
            count = db.delete("mdm_company_infomation",
                    "_id" + "=" + companyInfoRowId
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        // Unknown codes, including 9, end here before any action string is used.
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers hear nothing when count is 0, so a delete that matched no rows leaves cursors
        // untouched.
        if (count > 0) {
            // Notifies with the request URI. Cursors from query register for descendants, so a
            // cursor on the collection also hears a notification on an item URI beneath it.
            getContext().getContentResolver().notifyChange(uri, null);
            // Notify only when an account is set up; license data is always notified.
            if (AccountSettings.hasDefaultAccount(getContext())
                    || appName.equals("com.rentebex.motorola.mail.intent.action.MDM.LICENSEDATA")) {
                // The deleted rows' values are never read, so no account type is available and an
                // empty one is passed.
                notifyMdmChange(appName, cmd, "");
            }
        }
        return count;
    }

    /**
     * Returns a "vnd.android.cursor.dir" type for collection codes and "vnd.android.cursor.item"
     * for item codes, each ending in the table name. Unknown URIs throw IllegalArgumentException
     * rather than returning null.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
        case 2:
            return "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.account";

        case 1:
            return "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.account";

        case 4:
            return "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.sync_data";

        case 3:
            return "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.sync_data";

        case 6:
            return "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.sync_data";

        case 5:
            return "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.sync_data";

        case 8:
            return "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.license_data";

        case 7:
            return "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.license_data";

        // valid_value/# shares the license item type because update writes that URI to the
        // license_data table.
        case 9:
            return "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.license_data";

        case 10:
            return "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.settings_data";

        case 11:
            return "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.settings_data";

        case 12:
            return "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.profile_data";

        case 13:
            return "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.profile_data";

        case 14:
            return "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.mdm_status_infomation";

        case 15:
            return "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.mdm_status_infomation";
        case 16:
            return "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.mdm_company_infomation";

        case 17:
            return "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.mdm.mdmprovider.mdm_company_infomation";

        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Accepts only collection codes; an item URI such as account/3 reaches the default branch.
     * initialValues must be non-null, since every case reads account_type from it before
     * inserting.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        values = initialValues;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Every accepted case fills in appName, cmd and rowID, so none is read unset after the
        // switch.
        String appName = "";
        String cmd = "";
        long rowID;
        // getAsString returns null when account_type is absent, so the value passed to
        // notifyMdmChange can be null.
        String accountType = null;
        switch (uriMatcher.match(uri)) {
        case 2: // account
            appName = "com.rentebex.motorola.mail.intent.action.MDM.ACCOUNTINFO";
            cmd = "account_change";
            accountType = values.getAsString("account_type");
            // db.insert returns the new row id or -1 on failure. With a null nullColumnHack, an
            // empty ContentValues cannot form a valid INSERT, so it also yields -1.
            rowID = db.insert("account", null, values);
            break;

        case 4: // sync_data
            appName = "com.rentebex.motorola.mail.intent.action.MDM.SYNCDATA";
            cmd = "sync_data_change";
            accountType = values.getAsString("account_type");
            rowID = db.insert("sync_data", null, values);
            break;

        case 6: // delete_data
            appName = "com.rentebex.motorola.mail.intent.action.MDM.DELETEDATA";
            cmd = "delete_data_change";
            accountType = values.getAsString("account_type");
            rowID = db.insert("delete_data", null, values);
            break;

        case 8: // license_data
            appName = "com.rentebex.motorola.mail.intent.action.MDM.LICENSEDATA";
            cmd = "license_data_change";
            accountType = values.getAsString("account_type");
            rowID = db.insert("license_data", null, values);
            break;

        case 10: // settings_data
            appName = "com.rentebex.motorola.mail.intent.action.MDM.SETTINGSDATA";
            cmd = "settings_data_change";
            accountType = values.getAsString("account_type");
            rowID = db.insert("settings_data", null, values);
            break;

        case 12: // profile_data
            appName = "com.rentebex.motorola.mail.intent.action.MDM.PROFILEDATA";
            cmd = "profile_data_change";
            accountType = values.getAsString("account_type");
            rowID = db.insert("profile_data", null, values);
            break;

        case 14: // mdm_status_infomation
            appName = "com.rentebex.motorola.mail.intent.action.MDM.MDMSTATUSINFO";
            cmd = "mdm_status_infomation_change";
            accountType = values.getAsString("account_type");
            rowID = db.insert("mdm_status_infomation", null, values);
            break;
        case 16: // mdm_company_infomation
            appName = "com.rentebex.motorola.mail.intent.action.MDM.MDMCOMPANYINFO";
            cmd = "mdm_company_infomation_change";
            accountType = values.getAsString("account_type");
            rowID = db.insert("mdm_company_infomation", null, values);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Any id not above zero, including the -1 failure value, counts as failure and raises
        // SQLException instead of returning a URI.
        if (rowID > 0) {
            // The new id is appended to the collection URI: a new row 7 inserted at the account
            // collection gives "account/7", which query, update and delete accept as an item URI.
            Uri noteUri = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(noteUri, null);
            // Notify only when an account is set up; license data is always notified.
            if (AccountSettings.hasDefaultAccount(getContext())
                    || appName.equals("com.rentebex.motorola.mail.intent.action.MDM.LICENSEDATA")) {
                notifyMdmChange(appName, cmd, accountType);
            }
            return noteUri;
        } else {
            // The message is the URI followed directly by the text, with no separator.
            throw new SQLException(uri + "error insert");
        }
    }

    /**
     * Only builds the helper; the helper opens the database file lazily, on the first
     * getReadableDatabase or getWritableDatabase call in another method. Returning true reports
     * that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new MdmDatabaseHelper(getContext());
        return true;
    }

    /**
     * The switch only configures the builder, and the query runs once after it, so an unknown URI
     * throws before the database is opened.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
        case 2: // account
            qb.setTables("account");
            qb.setProjectionMap(accountProjectionMap);
            break;

        case 1: // account/#
            qb.setTables("account");
            qb.setProjectionMap(accountProjectionMap);
            // appendWhere adds the id restriction, and the builder ANDs it with the caller's
            // selection. account/4 with selection "email_address=?" filters roughly as "(_id=4)
            // AND (email_address=?)".
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            break;

        case 4: // sync_data
            qb.setTables("sync_data");
            qb.setProjectionMap(syncDataProjectionMap);
            break;

        case 3: // sync_data/#
            qb.setTables("sync_data");
            qb.setProjectionMap(syncDataProjectionMap);
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            break;

        case 6: // delete_data
            qb.setTables("delete_data");
            qb.setProjectionMap(deleteDataProjectionMap);
            break;

        case 5: // delete_data/#
            qb.setTables("delete_data");
            qb.setProjectionMap(deleteDataProjectionMap);
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            break;

        case 8: // license_data
            qb.setTables("license_data");
            qb.setProjectionMap(licenseProjectionMap);
            break;

        case 7: // license_data/#
            qb.setTables("license_data");
            qb.setProjectionMap(licenseProjectionMap);
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            break;

        case 10: // settings_data
            qb.setTables("settings_data");
            qb.setProjectionMap(settingsProjectionMap);
            break;

        case 11: // settings_data/#
            qb.setTables("settings_data");
            qb.setProjectionMap(settingsProjectionMap);
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            break;

        case 12: // profile_data
            qb.setTables("profile_data");
            qb.setProjectionMap(profileProjectionMap);
            break;

        case 13: // profile_data/#
            qb.setTables("profile_data");
            qb.setProjectionMap(profileProjectionMap);
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            break;

        case 14: // mdm_status_infomation
            qb.setTables("mdm_status_infomation");
            qb.setProjectionMap(statusProjectionMap);
            break;

        case 15: // mdm_status_infomation/#
            qb.setTables("mdm_status_infomation");
            qb.setProjectionMap(statusProjectionMap);
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            break;
        case 16: // mdm_company_infomation
            qb.setTables("mdm_company_infomation");
            qb.setProjectionMap(companyProjectionMap);
            break;

        case 17: // mdm_company_infomation/#
            qb.setTables("mdm_company_infomation");
            qb.setProjectionMap(companyProjectionMap);
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            break;

        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // The database is fetched only after the URI is accepted.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        // Any exception from the query, such as a column rejected by the projection map or
        // malformed selection SQL, is printed and dropped. The caller then gets null instead of an
        // exception.
        if (db != null) {
            try {
                c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

                if (c != null) {
                    // Ties the cursor to the request URI, so a later notifyChange on that URI or
                    // any URI below it marks the cursor's data as changed.
                    c.setNotificationUri(getContext().getContentResolver(), uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return c;
    }

    /**
     * Works like delete, with two additions: it captures account_type from values for the
     * notification, and for status URIs it derives a status command and value. Returns the row
     * count from SQLiteDatabase.update.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count;
        String appName = "";
        String cmd = "";
        String segment;
        // Starts empty, and the status cases leave it empty because they never read account_type.
        // Every other case overwrites it, with null when the key is absent.
        String accountType = "";
        // statusCmd and value reach notifyMdmStatusChange unchanged unless a status case sets
        // them.
        String statusCmd = "";
        int value = 0;

        switch (uriMatcher.match(uri)) {
        case 2: // account
            appName = "com.rentebex.motorola.mail.intent.action.MDM.ACCOUNTINFO";
            cmd = "account_change";
            // values must be non-null; the update itself also needs at least one entry, because
            // SQLiteDatabase.update rejects an empty ContentValues.
            accountType = values.getAsString("account_type");
            count = db.update("account", values, selection,
                    selectionArgs);
            break;

        case 1: // account/#
            appName = "com.rentebex.motorola.mail.intent.action.MDM.ACCOUNTINFO";
            cmd = "account_change";
            accountType = values.getAsString("account_type");
            segment = uri.getPathSegments().get(1);
            // Same "_id=N AND (selection)" pattern as delete, with selectionArgs bound only to
            // placeholders in the caller's part.
            count = db.update("account", values,
                    "_id" + "=" + segment
                            + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;

        case 4: // sync_data
            appName = "com.rentebex.motorola.mail.intent.action.MDM.SYNCDATA";
            cmd = "sync_data_change";
            accountType = values.getAsString("account_type");
            count = db.update("sync_data", values, selection, selectionArgs);
            break;

        case 3: // sync_data/#
            appName = "com.rentebex.motorola.mail.intent.action.MDM.SYNCDATA";
            cmd = "sync_data_change";
            accountType = values.getAsString("account_type");
            count = db.update("sync_data", values, "_id" + "="
                    + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND ("
                    + selection + ')' : ""), selectionArgs);
            break;

        case 6: // delete_data
            appName = "com.rentebex.motorola.mail.intent.action.MDM.DELETEDATA";
            cmd = "delete_data_change";
            accountType = values.getAsString("account_type");
            count = db.update("delete_data", values, selection, selectionArgs);
            break;

        case 5: // delete_data/#
            appName = "com.rentebex.motorola.mail.intent.action.MDM.DELETEDATA";
            cmd = "delete_data_change";
            accountType = values.getAsString("account_type");
            segment = uri.getPathSegments().get(1);
            count = db.update("delete_data", values, "_id" + "="
                    + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;

        case 8: // license_data
            appName = "com.rentebex.motorola.mail.intent.action.MDM.LICENSEDATA";
            cmd = "license_data_change";
            accountType = values.getAsString("account_type");
            count = db.update("license_data", values, selection, selectionArgs);
            break;

        case 7: // license_data/#
            appName = "com.rentebex.motorola.mail.intent.action.MDM.LICENSEDATA";
            cmd = "license_data_change";
            accountType = values.getAsString("account_type");
            segment = uri.getPathSegments().get(1);
            count = db.update("license_data", values,
                    "_id" + "=" + segment
                            + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;

        // Writes the license_data row by id exactly as license_data/# does, but passes a different
        // command, so the hook can tell a validity change from a general license change.
        case 9: // valid_value/#
            appName = "com.rentebex.motorola.mail.intent.action.MDM.LICENSEDATA";
            cmd = "license_data_valid_value_change";
            accountType = values.getAsString("account_type");
            segment = uri.getPathSegments().get(1);
            count = db.update("license_data", values,
                    "_id" + "=" + segment
                            + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;

        case 10: // settings_data
            appName = "com.rentebex.motorola.mail.intent.action.MDM.SETTINGSDATA";
            cmd = "settings_data_change";
            accountType = values.getAsString("account_type");
            count = db.update("settings_data", values, selection, selectionArgs);
            break;

        case 11: // settings_data/#
            appName = "com.rentebex.motorola.mail.intent.action.MDM.SETTINGSDATA";
            cmd = "settings_data_change";
            accountType = values.getAsString("account_type");
            segment = uri.getPathSegments().get(1);
            count = db.update("settings_data", values,
                    "_id" + "=" + segment
                            + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;

        case 12: // profile_data
            appName = "com.rentebex.motorola.mail.intent.action.MDM.PROFILEDATA";
            cmd = "profile_data_change";
            accountType = values.getAsString("account_type");
            count = db.update("profile_data", values, selection, selectionArgs);
            break;

        case 13: // profile_data/#
            appName = "com.rentebex.motorola.mail.intent.action.MDM.PROFILEDATA";
            cmd = "profile_data_change";
            accountType = values.getAsString("account_type");
            segment = uri.getPathSegments().get(1);
            count = db.update("profile_data", values,
                    "_id" + "=" + segment
                            + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;

        case 14: // mdm_status_infomation
            appName = "com.rentebex.motorola.mail.intent.action.MDM.MDMSTATUSINFO";
            cmd = "mdm_status_infomation_change";
            // Only pushed_account_status sets statusCmd and value, and it is tested first, so it
            // wins when several pushed_* keys are present. Any other key leaves statusCmd empty
            // and value 0. The value must convert to an integer, because unboxing a null from
            // getAsInteger throws NullPointerException.
            if (values.containsKey("pushed_account_status")) {
                statusCmd = "mdm_status_account_change_cmd";
                value = values.getAsInteger("pushed_account_status");
            } else if (values.containsKey("pushed_license_status")) {
            } else if (values.containsKey("pushed_profile_status")) {
            } else if (values.containsKey("pushed_settings_status")) {
            } else if (values.containsKey("pushed_sync_status")) {
            }
            // Runs whichever branch was taken, and the whole values map is written, not just the
            // key that was tested.
            count = db.update("mdm_status_infomation", values, selection, selectionArgs);
            break;

        case 15: // mdm_status_infomation/#
            appName = "com.rentebex.motorola.mail.intent.action.MDM.MDMSTATUSINFO";
            cmd = "mdm_status_infomation_change";
            if (values.containsKey("pushed_account_status")) {
                statusCmd = "mdm_status_account_change_cmd";
                value = values.getAsInteger("pushed_account_status");
            } else if (values.containsKey("pushed_license_status")) {
            } else if (values.containsKey("pushed_profile_status")) {
            } else if (values.containsKey("pushed_settings_status")) {
            } else if (values.containsKey("pushed_sync_status")) {
            }
            // The id segment is read after the status keys are examined; the order does not matter
            // because neither step depends on the other.
            segment = uri.getPathSegments().get(1);
            count = db.update("mdm_status_infomation", values,
                    "_id" + "=" + segment
                            + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;

        case 16: // mdm_company_infomation
            appName = "com.rentebex.motorola.mail.intent.action.MDM.MDMCOMPANYINFO";
            cmd = "mdm_company_infomation_change";
            // Company-info updates carry account_type like the ordinary tables and go to
            // notifyMdmChange.
            accountType = values.getAsString("account_type");
            count = db.update("mdm_company_infomation", values, selection,
                    selectionArgs);
            break;

        case 17: // mdm_company_infomation/#
            appName = "com.rentebex.motorola.mail.intent.action.MDM.MDMCOMPANYINFO";
            cmd = "mdm_company_infomation_change";
            accountType = values.getAsString("account_type");
            segment = uri.getPathSegments().get(1);
            count = db.update("mdm_company_infomation", values,
                    "_id" + "=" + segment
                            + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;

        // valid_value/# is handled above, so only codes no table accepts reach this branch.
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Same guard as delete: no notification for a zero count. The request URI is notified as
        // it was given.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            // Notify only when an account is set up; license data is always notified.
            if (AccountSettings.hasDefaultAccount(getContext())
                    || appName.equals("com.rentebex.motorola.mail.intent.action.MDM.LICENSEDATA")) {
                // Status changes go to notifyMdmStatusChange and all other tables to
                // notifyMdmChange. With a default account, setting pushed_account_status to 1 on
                // mdm_status_infomation/2 passes the MDMSTATUSINFO action,
                // "mdm_status_infomation_change", an empty account type,
                // "mdm_status_account_change_cmd" and 1.
                if (!appName.equals("com.rentebex.motorola.mail.intent.action.MDM.MDMSTATUSINFO")) {
                    notifyMdmChange(appName, cmd, accountType);
                } else {
                    notifyMdmStatusChange(appName, cmd, accountType, statusCmd, value);
                }
            }
        }
        // Returns the number of rows SQLite reports as changed, before or regardless of whether
        // any hook ran.
        return count;
    }
}
