/*
 * Creates and opens the version-1 engine.db file through SQLiteOpenHelper. onCreate builds every
 * table, the sync-profile view and two triggers that keep folder_kinds in step with accounts, and
 * then loads the sync profiles into the new file. ensureSchema can be called on an already opened
 * file to add folder_kinds when that table is absent. The static create and drop helpers for the
 * sync-profile tables take the database as an argument, so they run on any open connection.
 * Dropping before creating avoids errors from the plain CREATE TABLE statements.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The engine database (engine.db): engine settings, accounts, sync profiles with their days and
 * times, the event log, categories, password history, UNC downloads and folder kinds.
 */
class EngineDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Kept for onCreate, which hands it to SyncProfileLoader together with the database being
     * created.
     */
    private final Context context;

    EngineDatabaseHelper(Context context) {
        // Version 1 with the default cursor factory; SQLiteOpenHelper calls onCreate only when
        // engine.db does not exist yet, on the first getWritableDatabase or getReadableDatabase.
        super(context, "engine.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is UNIQUE, so a second row with the same setting name fails unless the insert
        // replaces the row or ignores the conflict.
        db.execSQL("CREATE TABLE engine_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, value TEXT);");
        db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_uuid TEXT, activated INTEGER DEFAULT 0, "
                + "email_address TEXT, user_id TEXT, password TEXT, domain TEXT, host TEXT, protocol_version TEXT, "
                + "server_as_version TEXT, use_ssl INTEGER DEFAULT 1, use_client_cert INTEGER DEFAULT 0, use_sdcard INTEGER DEFAULT 1, "
                + "policy_key TEXT, temp_policy_key TEXT, sync_profile_id INTEGER DEFAULT 2, sync_method INTEGER DEFAULT 0, "
                + "ping_interval INTEGER DEFAULT 0, polling_interval INTEGER DEFAULT 15, led_new_mail INTEGER DEFAULT 0, "
                + "max_email_age_filter INTEGER DEFAULT 0, max_calendar_age_filter INTEGER DEFAULT 0, "
                + "max_email_body_truncation_size INTEGER DEFAULT 0, max_email_html_body_truncation_size INTEGER DEFAULT 0, "
                + "max_attachment_size INTEGER DEFAULT 0, allow_html_email INTEGER DEFAULT 1, always_get_email_with_html INTEGER DEFAULT 0, "
                + "attachments_enabled INTEGER DEFAULT 1, enable_profile_in_roaming INTEGER DEFAULT 0, "
                + "require_manual_sync_when_roaming INTEGER DEFAULT 0, ringtone_uri TEXT, save_in_sent INTEGER DEFAULT 1, "
                + "notify_new_mail INTEGER DEFAULT 1, vibrate_new_mail INTEGER DEFAULT 0);");
        // The sync-profile tables must exist before SyncProfileLoader fills them at the end of
        // onCreate.
        createSyncProfileTables(db);
        db.execSQL("CREATE TABLE eventlog (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, type INTEGER, tag TEXT, msg TEXT);");
        db.execSQL("CREATE TABLE category_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, color INTEGER DEFAULT 0, "
                + "category_name TEXT, category_color INTEGER DEFAULT 0);");
        db.execSQL("CREATE TABLE password_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, password TEXT, date INTEGER);");
        db.execSQL("CREATE TABLE unc_manager (_id INTEGER PRIMARY KEY AUTOINCREMENT, unc_mail_item_id INTEGER, unc_origianl_path TEXT, "
                + "unc_displayname TEXT, unc_content_type TEXT, unc_file_size INTEGER, unc_is_folder INTEGER DEFAULT 0, "
                + "unc_local_path TEXT, unc_local_time INTEGER, unc_server_create_time INTEGER, unc_server_modify_time INTEGER, "
                + "unc_download_status INTEGER DEFAULT 0, unc_download_fail_code INTEGER DEFAULT 0);");
        // The insert trigger below fills this table, so each kind row starts from these defaults:
        // sync_status 1, body_type 1, and 0 for filter, filter_dirty, truncation and
        // truncation_size.
        db.execSQL("CREATE TABLE folder_kinds (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER, folder_kind INTEGER, "
                + "sync_status INTEGER DEFAULT 1, filter INTEGER DEFAULT 0, filter_dirty INTEGER DEFAULT 0, "
                + "truncation INTEGER DEFAULT 0, truncation_size INTEGER DEFAULT 0, body_type INTEGER DEFAULT 1);");
        // each account has one row per folder kind (1, 2 mail, 3 contacts, 4 calendar, 5 tasks, 6 notes)
        db.execSQL("CREATE TRIGGER accountFolderKindsInsert AFTER INSERT ON accounts BEGIN "
                + "INSERT INTO folder_kinds (account_id, folder_kind) VALUES (new._id, 1); "
                + "INSERT INTO folder_kinds (account_id, folder_kind) VALUES (new._id, 2); "
                + "INSERT INTO folder_kinds (account_id, folder_kind) VALUES (new._id, 3); "
                + "INSERT INTO folder_kinds (account_id, folder_kind) VALUES (new._id, 4); "
                + "INSERT INTO folder_kinds (account_id, folder_kind) VALUES (new._id, 5); "
                + "INSERT INTO folder_kinds (account_id, folder_kind) VALUES (new._id, 6); END;");
        // Removes an account's kind rows when its account row is deleted, so no folder_kinds row
        // outlives its account.
        db.execSQL("CREATE TRIGGER accountFolderKindsDelete AFTER DELETE ON accounts BEGIN "
                + "DELETE FROM folder_kinds WHERE account_id=old._id; END;");
        // Runs inside the same onCreate call on the database being created; SQLiteOpenHelper wraps
        // onCreate in a transaction, so an exception here rolls back the whole creation.
        SyncProfileLoader.loadProfiles(context, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the tables that exist since the first version but may be missing from an older file.
     */
    void ensureSchema() {
        // getWritableDatabase runs onCreate first if the file is new; on an existing file, IF NOT
        // EXISTS makes this a no-op when folder_kinds is already there. Only the table is created
        // here, not its two triggers.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS folder_kinds (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER, folder_kind INTEGER, "
                + "sync_status INTEGER DEFAULT 1, filter INTEGER DEFAULT 0, filter_dirty INTEGER DEFAULT 0, "
                + "truncation INTEGER DEFAULT 0, truncation_size INTEGER DEFAULT 0, body_type INTEGER DEFAULT 1);");
    }

    /**
     * Plain CREATE statements fail if these tables or the view already exist, so on a file that
     * has them, dropSyncProfileTables must run first.
     */
    static void createSyncProfileTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sync_profiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, description TEXT);");
        db.execSQL("CREATE TABLE sync_days (_id INTEGER PRIMARY KEY AUTOINCREMENT, sync_profile_id INTEGER, weekday_index INTEGER);");
        db.execSQL("CREATE TABLE sync_times (_id INTEGER PRIMARY KEY AUTOINCREMENT, sync_day_id INTEGER, begin INTEGER, end INTEGER, sync_method INTEGER);");
        // An inner join: each time range appears with its day's profile id and weekday, and a
        // sync_times row whose sync_day_id matches no day is left out of the view.
        db.execSQL("CREATE VIEW sync_view AS SELECT sync_times._id AS _id, sync_days.sync_profile_id AS sync_profile_id, "
                + "sync_days.weekday_index AS weekday_index, sync_times.begin AS begin, sync_times.end AS end, "
                + "sync_times.sync_method AS sync_method FROM sync_times JOIN sync_days ON sync_times.sync_day_id = sync_days._id;");
    }

    /**
     * The view goes first because it reads the tables below; IF EXISTS means no error when any of
     * them is missing.
     */
    static void dropSyncProfileTables(SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS sync_view;");
        db.execSQL("DROP TABLE IF EXISTS sync_times;");
        db.execSQL("DROP TABLE IF EXISTS sync_days;");
        db.execSQL("DROP TABLE IF EXISTS sync_profiles;");
    }
}
