/*
 * Owns one account's SQLite connection and, once first asked for, a MailSyncDatabase over it. The
 * constructor opens the database at once, and Helper creates the schema on first use. getDb
 * reopens a closed connection while getDatabase throws instead, and clearDb empties the item
 * tables or deletes the closed file. Open, close, clear and the getters synchronize on this
 * instance so they do not interleave.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentebex.motorola.mail.provider.MailProviderUtils;

import java.io.File;

/**
 * The mail database of one account, at the account's database path: folders, commands, messages
 * with their attachments, local meta, meeting requests and flags, the search and GAL results and
 * the sync master row.
 */
public class DatabaseHelper {

    final Context context;
    /**
     * The database file's full path, taken from the account settings at construction and never
     * changed.
     */
    private final String path;
    /**
     * Null before the first open and after release; it can also be set while closed.
     */
    private SQLiteDatabase db;
    private MailSyncDatabase folderHelper;

    DatabaseHelper(AccountSettings settings) {
        this.context = settings.context;
        this.path = settings.getDatabasePath();
        openDb();
    }

    synchronized void openDb() {
        if (db != null && db.isOpen()) {
            return;
        }
        // The parent directories are made first because SQLite cannot create a file in a missing
        // directory.
        new File(path).getParentFile().mkdirs();
        Helper helper = new Helper(context, path);
        // getWritableDatabase runs Helper.onCreate when the file is new; the Helper itself is not
        // kept.
        db = helper.getWritableDatabase();
    }

    synchronized void closeDb() {
        if (db != null && db.isOpen()) {
            // db stays set after closing, so getDb reopens it while getDatabase throws.
            db.close();
        }
    }

    /**
     * Empties the item tables; the folders and the folder list's sync state stay, and each folder's
     * items are synced again from the start.
     */
    synchronized void clearDb() {
        if (db == null || !db.isOpen()) {
            // a closed mailbox is deleted; it is made again, empty, when next opened
            SQLiteDatabase.deleteDatabase(new File(path));
            return;
        }
        SQLiteDatabase database = db;
        // The tables are emptied one after another with no transaction; folders, all_folders and
        // sync_master keep their rows.
        for (String table : new String[] { "commands", "attachments", "local_messages_meta", "meeting_requests",
                "flags", "messages", "messages_filter", "search_gal" }) {
            database.delete(table, null, null);
        }
        // Resetting every folder's sync_key to '0' makes the next sync fetch each folder's items
        // from the start.
        database.execSQL("UPDATE folders SET sync_key = '0';");
    }

    /**
     * After release, getDb opens the file again and getFolderHelper builds a new MailSyncDatabase.
     */
    void release() {
        closeDb();
        db = null;
        folderHelper = null;
    }

    /** The mailbox, opened again if it was closed. */
    public synchronized SQLiteDatabase getDb() {
        openDb();
        return db;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (db == null || !db.isOpen()) {
            // Unlike getDb, this never reopens the file; a closed or released mailbox throws
            // MailboxNotReadyException.
            throw new MailboxNotReadyException();
        }
        return db;
    }

    public synchronized MailSyncDatabase getFolderHelper() {
        if (folderHelper == null) {
            // One MailSyncDatabase is made per helper and reused until release.
            folderHelper = new MailSyncDatabase(this);
        }
        return folderHelper;
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context, String path) {
            // The schema version is 1 and onUpgrade is empty, so no migration step exists.
            super(context, path, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id TEXT, folder_rowid INTEGER DEFAULT -1, "
                    + "item_id TEXT, subject TEXT, body TEXT, body_type INTEGER DEFAULT 1, native_body_type INTEGER DEFAULT 0, "
                    + "body_truncated INTEGER DEFAULT 0, estimated_size INTEGER DEFAULT 0, mime_size INTEGER DEFAULT 0, mime_data TEXT, "
                    + "from_message TEXT, to_message TEXT, cc TEXT, bcc TEXT, reply_to TEXT, display_to TEXT, display_from TEXT, "
                    + "date_received INTEGER, importance INTEGER DEFAULT 1, read INTEGER DEFAULT 0, message_class TEXT, "
                    + "message_type INTEGER DEFAULT 0, report_type INTEGER DEFAULT 0, smime_flags INTEGER DEFAULT 0, "
                    + "flag_type TEXT, status INTEGER DEFAULT 0, reply_action INTEGER, reply_time INTEGER, categories TEXT, "
                    + "categories_index TEXT, conversation_id TEXT, thread_topic TEXT, sync_dirty INTEGER DEFAULT 0, "
                    + "sync_mark INTEGER DEFAULT 0, download_ongoing INTEGER DEFAULT 0, flags INTEGER DEFAULT 0, "
                    + "delete_sync_on_server INTEGER DEFAULT 0, info_bits INTEGER DEFAULT 0, flag_status INTEGER DEFAULT 0, "
                    + "signature_cert TEXT, mime_truncated INTEGER DEFAULT 0);");
            // These indexes speed up queries that filter messages by folder_id or by item_id.
            db.execSQL("CREATE INDEX messageIndex1 ON messages (folder_id);");
            db.execSQL("CREATE INDEX messageIndex2 ON messages (item_id);");
            // the folder and command tables, with triggers on the message table
            MailProviderUtils.createSchema(db, 2, "messages");
            // each folder's unread_count follows its unread messages (read 0) as they arrive, change and go
            String count = "UPDATE folders SET unread_count=(SELECT COUNT(*) FROM messages m WHERE m.folder_id=folders.folder_id"
                    + " AND m.read<1) WHERE folder_id IN (";
            // Inserting an unread message into folder F recounts only F.
            db.execSQL("CREATE TRIGGER messagesUnreadInsert AFTER INSERT ON messages BEGIN " + count + "new.folder_id); END;");
            // This fires only when read or folder_id changes; moving a message from folder A to
            // folder B recounts both A and B.
            db.execSQL("CREATE TRIGGER messagesUnreadUpdate AFTER UPDATE OF read, folder_id ON messages BEGIN " + count
                    + "old.folder_id, new.folder_id); END;");
            // Deleting a message recounts the folder it was in.
            db.execSQL("CREATE TRIGGER messagesUnreadDelete AFTER DELETE ON messages BEGIN " + count + "old.folder_id); END;");
            // Neither message_id here nor those in the tables below has a foreign key, so the
            // database does not remove these rows along with their message.
            db.execSQL("CREATE TABLE attachments (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER, _display_name TEXT, "
                    + "_size INTEGER DEFAULT 0, _data TEXT, mime_type TEXT, server_path TEXT, content_id TEXT, "
                    + "content_location TEXT, is_inline INTEGER DEFAULT 0, method INTEGER DEFAULT 1, download_ongoing INTEGER DEFAULT 0);");
            db.execSQL("CREATE TABLE local_messages_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER, "
                    + "send_type INTEGER DEFAULT 0, account_id INTEGER, source_id INTEGER DEFAULT -1, source_folder_id INTEGER DEFAULT -1, "
                    + "smart_attachment INTEGER DEFAULT 0, inline_meta_data TEXT, mimeType TEXT, auto_save_status INTEGER DEFAULT 0, "
                    + "save_flag INTEGER DEFAULT 0, read_receipt INTEGER DEFAULT 0, smime_type INTEGER DEFAULT 0);");
            db.execSQL("CREATE TABLE meeting_requests (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER, "
                    + "all_day_event INTEGER DEFAULT 0, start_time INTEGER, end_time INTEGER, dt_stamp INTEGER, location TEXT, "
                    + "organizer TEXT, global_obj_id TEXT, instance_type INTEGER, recurrence_id TEXT, reminder INTEGER, "
                    + "response_requested INTEGER DEFAULT 0, sensitivity INTEGER, busy_status INTEGER, time_zone TEXT, "
                    + "recurrence_type INTEGER, recurrence_interval INTEGER, recurrence_until TEXT, recurrence_occurrences INTEGER, "
                    + "recurrence_week_of_month INTEGER, recurrence_day_of_month INTEGER, recurrence_day_of_week INTEGER, "
                    + "recurrence_month_of_year INTEGER);");
            db.execSQL("CREATE TABLE flags (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER, status INTEGER, flag_type TEXT, "
                    + "complete_time INTEGER, date_completed INTEGER, start_date INTEGER, due_date INTEGER, utc_start_date INTEGER, "
                    + "utc_end_date INTEGER, reminder_set INTEGER, reminder_time INTEGER, ordinal_date INTEGER, sub_ordinal_date TEXT, "
                    + "subject TEXT);");
            db.execSQL("CREATE TABLE sync_master (_id INTEGER PRIMARY KEY AUTOINCREMENT, sync_key TEXT NOT NULL DEFAULT '0', "
                    + "sync_dirty INTEGER NOT NULL DEFAULT 0, sync_mark INTEGER NOT NULL DEFAULT 0, sync_date INTEGER DEFAULT 0);");
            // sync_master starts with exactly one row, with sync key '0' and not dirty.
            db.execSQL("INSERT INTO sync_master (sync_key, sync_dirty) VALUES ('0', 0);");
            db.execSQL("CREATE TABLE messages_filter (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT);");
            db.execSQL("CREATE TABLE search_gal (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, email_address TEXT, "
                    + "phone TEXT, office TEXT, title TEXT, company TEXT, alias TEXT, first_name TEXT, last_name TEXT, "
                    + "home_phone TEXT, mobile_phone TEXT, picture BLOB);");
            db.execSQL("CREATE TABLE all_folders (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id TEXT, parent_id TEXT, "
                    + "display_name TEXT, folder_kind INTEGER, folder_type INTEGER, auto_sync INTEGER DEFAULT 0);");
            // The LEFT JOIN keeps messages whose folder_id matches no folders row, with
            // folder_type and folder_name null.
            db.execSQL("CREATE VIEW messages_view AS SELECT messages.*, folders.folder_type AS folder_type, "
                    + "folders.display_name AS folder_name FROM messages LEFT JOIN folders ON messages.folder_id = folders.folder_id;");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
