/*
 * Creates the SQLite file mdm.db with one table for each kind of data the MDM app pushes: account,
 * sync, delete, license, settings, profile, status and company. MdmProvider reads and writes these
 * tables, and the receivers in this package reach them through content URIs such as
 * SyncDataColumns.CONTENT_URI. Every table has an autoincrement _id and an account_type column.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The MDM tables behind MdmProvider, one per data set the MDM app pushes. The columns are those
 * of MdmProvider's projection maps.
 */
class MdmDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Changing the name opens a new, empty database.
     */
    static final String DATABASE_NAME = "mdm.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
     * discards every stored row.
     */
    static final int DATABASE_VERSION = 1;

    MdmDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Flags such as use_ssl and notify_new_mail are INTEGER columns, because SQLite has no
        // boolean type; certificate_data and the company logos are BLOBs.
        db.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, "
                + "email_address TEXT, password TEXT, host TEXT, domain TEXT, use_ssl INTEGER, user_id TEXT, "
                + "notify_new_mail INTEGER, vibrate_new_mail INTEGER, led_new_mail INTEGER, "
                + "use_client_cert INTEGER, certificate_data BLOB, certificate_password TEXT, "
                + "certificate_file_name TEXT, device_type TEXT);");
        db.execSQL("CREATE TABLE sync_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, "
                + "email_sync INTEGER, calendar_sync INTEGER, contacts_sync INTEGER, tasks_sync INTEGER, "
                + "notes_sync INTEGER);");
        db.execSQL("CREATE TABLE delete_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, "
                + "email_data_delete INTEGER, calendar_data_delete INTEGER, contacts_data_delete INTEGER, "
                + "tasks_data_delete INTEGER, notes_data_delete INTEGER);");
        db.execSQL("CREATE TABLE license_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, "
                + "license_key TEXT, license_mail_address TEXT, license_valid_value INTEGER);");
        db.execSQL("CREATE TABLE settings_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, "
                + "settings_data_json_string TEXT);");
        db.execSQL("CREATE TABLE profile_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, "
                + "sync_profile_id INTEGER, custom_time_data TEXT, polling_interval INTEGER, "
                + "enable_profile_in_roaming INTEGER, custom_other_mode INTEGER);");
        // The table names mdm_status_infomation and mdm_company_infomation appear with this
        // spelling in the content URIs as well, so the two must stay in step.
        db.execSQL("CREATE TABLE mdm_status_infomation (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, "
                + "client_company_info TEXT, client_encryption_key TEXT, client_package_name TEXT, "
                + "client_package_version TEXT, mdm_api_version_code INTEGER, mdm_api_version_name TEXT, "
                + "pushed_account_status INTEGER, pushed_delete_status INTEGER, pushed_sync_status INTEGER, "
                + "pushed_profile_status INTEGER, pushed_settings_status INTEGER, pushed_license_status INTEGER);");
        db.execSQL("CREATE TABLE mdm_company_infomation (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, "
                + "company_name TEXT, company_description TEXT, company_url TEXT, company_small_logo BLOB, "
                + "company_large_logo BLOB);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This list has to name every table that onCreate makes. A table left out would survive
        // the upgrade, and its CREATE TABLE in onCreate would then fail because the table already
        // exists.
        String[] tables = {"account", "sync_data", "delete_data", "license_data", "settings_data",
                "profile_data", "mdm_status_infomation", "mdm_company_infomation"};
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Rebuilding with onCreate gives the current schema with no rows, so all pushed data is
        // gone after an upgrade.
        onCreate(db);
    }
}
