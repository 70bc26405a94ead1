/*
 * Exposes the mail engine's data to other components through content URIs, routing each request by
 * its UriMatcher code to one of two SQLite stores: the engine-wide helper created in onCreate, or
 * the per-account database fetched on every call through openDatabase, which may be null when no
 * account or mailbox is ready. query, insert, update and delete each switch on the same codes.
 * They build a WHERE clause from the row id in the path plus the caller's selection, then notify
 * the content resolver so that cursors registered on the URI reload. Message deletes are either
 * applied directly or turned into queued command rows, and the attachment files on disk are
 * removed alongside. openFile serves raw attachment files, PNG thumbnails cached in the app cache
 * directory, and the configured notification sound.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.provision.ProvisionChecks;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.ui.ErrorMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Content provider for the mail engine.
 *
 * Tables kept by the engine database helper:
 * - engine_settings, accounts, sync_profiles, sync_days, sync_times, sync_view,
 *   category_info, password_history, unc_manager, eventlog and folder_kinds
 *
 * Tables kept in the account database:
 * - sync_master, folders, messages, attachments, commands, meeting_requests,
 *   search_gal, flags and messages_filter
 */

public final class EmailProvider extends ContentProvider {

    static final String logTag = EmailProvider.class.getSimpleName();

    // -- provider protocol URL matching
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    /**
     * Created once in onCreate and kept for the provider's lifetime. It backs every engine-level
     * code, while account content goes through openDatabase on each call instead.
     */
    private EngineDatabaseHelper dbHelper;


    static {
        // -- static definitions for engine settings
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "engine_settings", 1001);
        // A # segment matches digits only, so engine_settings/abc matches nothing and reaches the
        // default branches. The handlers read the id back with getPathSegments().get(1), the
        // segment after the table name.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "engine_settings/#", 1002);

        // -- static definitions for accounts and sync_profiles
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "accounts", 1101);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "accounts/#", 1102);

        // The collection path and the item path of each table differ only by the trailing #
        // segment. The bare-table codes use the caller's selection alone, while item codes put
        // _id=<segment> in front of it. Among the sync tables, delete only handles sync_times.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "sync_profiles", 1201);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "sync_days", 1203);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "sync_times", 1205);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "sync_view", 1207);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "sync_profiles/#", 1202);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "sync_days/#", 1204);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "sync_times/#", 1206);

        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "sync_view/#", 1208);

        // -- defines folder kinds and category info tables
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "folder_kinds", 1501);
        // category_info and its item path are handled by getType, update and delete, but query
        // serves only the table path and throws for category_info/#.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "category_info", 106);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "category_info/#", 107);

        // password_history has no item path, so update and delete on it always work through the
        // caller's selection.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "password_history", 109);

        // -- defines UNC table
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "unc_manager", 110);
        // The item code is served by getType, update and delete, but query has no case for it and
        // throws.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "unc_manager/#", 111);

        // -- exernals syncable content
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "sync_master", 50);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "folders", 101);
        // The literal words root, favorite and all never collide with folders/#, because # accepts
        // only digits.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "folders/root", 102);
        // In folders/filter/# the folder id is the third segment (index 2), unlike the item paths,
        // which use index 1.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "folders/filter/#", 104);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "folders/#", 105);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "folders/favorite", 108);

        // Only delete serves folders/all, and it removes rows from all_folders. getType, query and
        // update throw for this path, and insert returns null.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "folders/all", 112);

        // Rows in commands are written by queueCommands for message deletes and by direct inserts.
        // An insert whose command is 400 is turned into a message delete instead of a new row.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "commands", 11);

        // messages and messages/# are read from messages_view but written to the messages table.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "messages", 201);
        // query serves this path with the widget preferences and a three-row limit, and getType
        // reports the messages directory type. insert returns null, and update and delete throw.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "messages/widget", 202);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "messages/#", 204);

        // Carries the owning message id at index 2. query filters on it, and insert fills
        // message_id from it when the values lack one.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "attachments/filter/#", 303);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "attachments", 301);
        // Used by delete to remove one message's attachment rows and files. query and update have
        // no case for this path and throw.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "attachments/message/#", 306);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "attachments/#", 302);
        // * matches any single segment, so the RAW and THUMBNAIL paths carry the attachment row id
        // at index 1 and the stored file path, as one segment, at index 2. openFile checks that
        // pair against the attachments table before it opens anything.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "attachments/#/*/RAW", 304);
        // Example: attachments/7/pic.jpg/THUMBNAIL/64/48 splits into the segments attachments, 7,
        // pic.jpg, THUMBNAIL, 64 and 48, which gives row id 7 and a thumbnail of 64 by 48.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "attachments/#/*/THUMBNAIL/#/#", 305);

        uriMatcher.addURI( "com.rentebex.motorola.mail.providers.email", "meeting_requests", 401 );
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "meeting_requests/#", 404);

        // eventlog is engine-level even though it is listed among the account paths, and all its
        // handlers use the helper.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "eventlog", 1401);

        // search_gal has no update case, while flags and filter_settings support query, insert,
        // update and delete. None of the three has a getType entry, so getType throws for them.
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "search_gal", 901);

        uriMatcher.addURI( "com.rentebex.motorola.mail.providers.email", "flags", 921);

        // Only openFile serves this path, and no table stands behind it.
        uriMatcher.addURI( "com.rentebex.motorola.mail.providers.email", "notification_sound", 950);

        //for fetching and updating filterers
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.email", "filter_settings", 961);

    }



    /**
     * Starts the sync engine service and only then constructs the engine helper. The method always
     * reports success; no database is opened here directly.
     */
    @Override
    public boolean onCreate() {

        Context context = getContext();

        SyncEngineService.startSyncEngine(context);

        // Must be assigned before any engine-level request, because query, insert, update and
        // delete dereference dbHelper without a null check.
        this.dbHelper = new EngineDatabaseHelper(context);

        return true;
    }



    @Override
    protected void finalize() throws Throwable {

        super.finalize();

    }



    /**
     * Maps each match code to a MIME type. Table paths get directory types and id paths get item
     * types. Raw attachments get their stored mime_type, and thumbnails get a fixed PNG type.
     * search_gal, flags, filter_settings, folders/all and notification_sound have no case here and
     * throw IllegalArgumentException.
     */
    @Override
    public String getType(Uri uri) {
        String res = null;
        switch ( uriMatcher.match(uri)) {
            case 11:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.commands";
                break;

            case 50:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.sync_master";
                break;
            // The root, filter and favorite folder listings all return folder rows, so they share
            // the plain folders directory type.
            case 101:
            case 102:
            case 104:
            case 108:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.folders";
                break;
            case 105:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.folders";
                break;

            case 106:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.category_info";
                break;
            case 107:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.category_info";
                break;

            case 109:
                 res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.password_history";
                 break;

            case 110:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.unc_manager";
                break;
            case 111:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.unc_manager";
                break;

            case 201:
            case 202:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.messages";
                break;

            case 204:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.messages";
                break;

            case 301:
            case 306:
            case 303:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.attachments";
                break;

            case 302:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.attachments";
                break;

            case 304:
                String segment = uri.getPathSegments().get(1);
                SQLiteDatabase database = EmailProvider.openDatabase(getContext());
                // When no account database is open the method returns null instead of throwing, so
                // callers of getType must handle a null type.
                if (database == null) {
                    break;
                }
                Cursor c = database.query("attachments",
                        new String[] {"mime_type"},
                        "_id=" + segment,
                        null, null, null, null);
                try {
                    // A missing row also leaves res null, and only the first column of the first
                    // row is read.
                    if (c != null && c.moveToFirst()) {
                        res = c.getString(0);
                    }
                } finally {
                    if (c != null) c.close();
                }
                break;

            case 305:
                // thumbnails are always png
                res = "image/png";
                break;

            case 401:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.meeting_requests";
                break;

            case 404:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.meeting_requests";
                break;

            case 1001:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.engine_settings";
                break;

            case 1002:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.engine_settings";
                break;

            case 1101:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.accounts";
                break;

            case 1102:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.accounts";
                break;

            case 1201:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.sync_profiles";
                break;

            case 1202:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.sync_profiles";
                break;

            case 1203:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.sync_days";
                break;

            case 1204:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.sync_days";
                break;

            case 1205:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.sync_times";
                break;

            case 1206:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.sync_times";
                break;

            case 1207:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.sync_view";
                break;

            case 1208:
                res = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.email.sync_view";
                break;

            case 1401:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.eventlog";
                break;
            case 1501:
                res = "vnd.android.cursor.dir/vnd.com.rentebex.motorola.mail.providers.email.folder_kinds";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return res;
    }



    /**
     * Resolves the per-account database through the AccountSettings singleton. When no account
     * exists or the mailbox is not ready, the exception is swallowed and null is returned, which
     * is why every account-table branch tests the result before using it.
     */
    static SQLiteDatabase openDatabase(Context context) {

        SQLiteDatabase db = null;
        try {
            AccountSettings settings = AccountSettings.getInstance(context);
            db = settings.getDbHelper().getDatabase();
      } catch (AccountNotFoundException e) {

      } catch (MailboxNotReadyException e) {

      }

        return db;
    }



    /**
     * Narrows a widget query by two stored preferences. The integer widget_mail_filter_option
     * indexes a two-entry array of the localized all and unread labels, and the unread label
     * appends read and folder_type conditions. The category preference is turned into a clause by
     * ErrorMessages.categoryWhereClause and joined with AND. Example: option 1 with an empty
     * category clause turns x into x and read = 0 and  folder_type <> 5.
     */
    private String applyWidgetFilter( SharedPreferences preferences, Resources res, String selection ) {
        final String[] filter_entries = {res.getString(R.string.all_item), res.getString(R.string.unread)};
        String option = filter_entries[preferences.getInt("widget_mail_filter_option", 0)];
        // The branch compares the localized label strings rather than the index, so it runs
        // whenever the selected entry equals the unread label.
        if ( option.equals(res.getString(R.string.unread) ) ) {
            selection = selection + " and read = 0 and  folder_type <> 5" ;
        }
        String category = ErrorMessages.categoryWhereClause(preferences.getString("widget_mail_category_option", null));
        // An empty clause leaves the selection unchanged. If the incoming selection were empty,
        // the clause would become the whole selection instead of being joined with AND.
        if ( !TextUtils.isEmpty(category)) {
            if ( TextUtils.isEmpty(selection))
                selection = category;
            else
                selection = selection + " AND " + category ;
        }

        return selection ;
    }

    /**
     * Builds one SQLiteQueryBuilder per call. Each case picks the database and table, may add an
     * id or fixed condition with appendWhere, and may replace the where, order or limit. The
     * builder joins the appendWhere text and the caller's selection with AND, so accounts/5 with
     * selection name=? queries rows with _id=5 and name=?. Returns null when the account database
     * is missing or the query throws, so callers must accept a null cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;

        String where = selection;
        SQLiteDatabase database = null;
        // Starts as the caller's sortOrder, and only the folder listings below replace an empty
        // one.
        String orderBy = sortOrder;

        String pathSegement; // for multi-case block variable re-use
        String groupBy = null;
        String limit = null;

        SQLiteQueryBuilder qb = null;

        qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            // uri's mapping to engine settings items
            case 1001:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("engine_settings");
                break;

            // Item paths read the numeric id from segment 1, so engine_settings/3 limits the query
            // to _id=3 on top of any caller selection.
            case 1002:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("engine_settings");
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            // uri's mapping to sync profile framework, including accounts, sync profiles, days, times, and de-normalized list view.
            case 1101:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("accounts");
                break;

            case 1102:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("accounts");
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 1201:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("sync_profiles");
                break;

            case 1202:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("sync_profiles");
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 1203:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("sync_days");
                break;

            case 1204:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("sync_days");
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 1205:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("sync_times");
                break;

            case 1206:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("sync_times");
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            // sync_view is only read through query; insert, update and delete have no case for its
            // codes.
            case 1207:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("sync_view");
                break;

            case 1208:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("sync_view");
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 1401:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("eventlog");
                break;

            case 106:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("category_info");
                break;

            case 109:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("password_history");
                limit = selection ;
                break;

            case 110:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("unc_manager");
                break;

            // The caller's selection is wrapped in parentheses before the fixed conditions are
            // added, so an OR inside it cannot override them. For example, a=1 OR b=2 becomes (a=1
            // OR b=2) AND delete_sync_on_server <> 1 AND flags = 0.
            case 201:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("messages_view");
                if ( TextUtils.isEmpty( selection))
                    where = "delete_sync_on_server <> 1 AND flags = 0";
                else
                    where = "(" + selection + ") AND delete_sync_on_server <> 1 AND flags = 0";

                break;
            // Uses the same visibility conditions as the messages list, then layers the widget
            // preferences on top and caps the result at three rows.
            case 202:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("messages_view" );
                if ( TextUtils.isEmpty( selection))
                    where = "delete_sync_on_server <> 1 AND flags = 0";
                else
                    where = "(" + selection + ") AND delete_sync_on_server <> 1 AND flags = 0";
                Context context = getContext() ;
                // Without a context the widget preferences are skipped, and only the base
                // conditions and the limit apply.
                if ( context != null ) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context) ;
                    Resources res = context.getResources() ;
                    where = applyWidgetFilter(prefs, res, where) ;
                }

                limit = "3";

                break;

            // Reads a single message by row id. Unlike the list path, no delete_sync_on_server or
            // flags condition is added, so a message hidden from listings can still be read by id.
            case 204:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("messages_view");
                pathSegement = uri.getPathSegments().get(1);
                qb.appendWhere("_id=" + pathSegement);
                break;

            // Favorite folders are rows with star_mark '1'. A caller's sortOrder takes precedence;
            // otherwise names sort in ascending order.
            case 108:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("folders");
                qb.appendWhere("star_mark='1'");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "display_name ASC";
                }
                break;

            case 101:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("folders");
                break;

            // Top-level folders are rows whose parent_id is '0'.
            case 102:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("folders");
                qb.appendWhere("parent_id='0'");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "display_name ASC";
                }
                break;

            case 104:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("folders");
                // Segment 2 is the folder's row id, and the subquery maps it to that folder's
                // folder_id, which its children store as parent_id. Example: folders/filter/12
                // lists rows whose parent_id equals the folder_id of row 12.
                pathSegement = uri.getPathSegments().get(2);
                // children of the folder with the given row id
                qb.appendWhere("parent_id IN (SELECT folder_id FROM folders WHERE _id=" + pathSegement + ")");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "display_name ASC";
                }
                break;

            case 105:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("folders");
                pathSegement = uri.getPathSegments().get(1);
                qb.appendWhere("_id=" + pathSegement);
                break;

            case 301:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("attachments");

                break;

            case 303:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("attachments");
                pathSegement = uri.getPathSegments().get(2);
                qb.appendWhere("message_id=" + pathSegement);
                break;

            case 302:
            case 304:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("attachments");
                pathSegement = uri.getPathSegments().get(1);
                qb.appendWhere("_id=" + pathSegement);
                break;

            case 11:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("commands");
                break;

            case 401:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("meeting_requests");
                break;

            case 404:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("meeting_requests");
                pathSegement = uri.getPathSegments().get(1);
                qb.appendWhere("_id=" + pathSegement);
                break;

            case 901:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("search_gal");
                break;
            case 921:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("flags");
                break;

            case 50:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("sync_master");
                break;
            case 961:
                database = EmailProvider.openDatabase(getContext());
                qb.setTables("messages_filter");
                break;

            // folder_kinds is engine-level and uses the helper, even though its case sits after
            // the account tables.
            case 1501:
                database = this.dbHelper.getReadableDatabase();
                qb.setTables("folder_kinds");
                break;


            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // A null database skips the query entirely, and the method returns null instead of
        // throwing.
        if (database != null) {
            try {
                // groupBy and having are null in every case, and limit is set only by the
                // password_history and widget cases.
                cursor = qb.query(database, projection, where, selectionArgs, groupBy, null, orderBy, limit);
                if (cursor != null) {
                    // -- every query results in a new dataset notification to the cursor.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
            } catch (Exception exception){
                exception.printStackTrace();
            }
        }

        return cursor;
    }



    /**
     * Shared by insert and bulkInsert. It performs one insert without sending any notification and
     * returns the new row's URI, or null when nothing was inserted. A missing ContentValues
     * becomes an empty one, so the branches can read keys without null checks. Unregistered codes
     * and codes with no insert case fall through to default and return null instead of throwing.
     */
    private Uri insertRecord(Uri uri, ContentValues values) {

        if (values == null){
            values = new ContentValues();
        }

        SQLiteDatabase database = null;
        long rowID = -1;
        Uri resultUri = null;

        switch (uriMatcher.match(uri)) {
            // uri's mapping to engine settings items
            case 1501:
                database = this.dbHelper.getWritableDatabase();
                if ( database != null )
                    rowID = database.insert("folder_kinds", null, values);
                break;

            case 1001:
                database = this.dbHelper.getWritableDatabase();
                rowID = database.insert("engine_settings", null, values);
                break;

            // uri's mapping to sync profile framework, including sync profiles, days, times, and de-normalized list view.

            case 1101:
                // The helper's ensureSchema is called here, and only for account inserts, before
                // the writable database is fetched.
                this.dbHelper.ensureSchema();
                database = this.dbHelper.getWritableDatabase();
                // A supplied password is passed through AesStringCipher.reverseAndDecode and the
                // returned value is what gets stored. Values without a password key are stored as
                // given.
                if (values.containsKey("password")) {
                    String null_pw = values.getAsString("password");
                    values.put("password", AesStringCipher.reverseAndDecode(null_pw));
                }
                rowID = database.insert("accounts", null, values);
                break;

            case 1201:
                database = this.dbHelper.getWritableDatabase();
                rowID = database.insert("sync_profiles", null, values);
                break;

            case 1203:
                database = this.dbHelper.getWritableDatabase();
                rowID = database.insert("sync_days", null, values);
                break;

            case 1205:
                database = this.dbHelper.getWritableDatabase();
                rowID = database.insert("sync_times", null, values);
                break;

            case 1401:
                database = this.dbHelper.getWritableDatabase();
                if ( database != null )
                    rowID = database.insert("eventlog", null, values);
                break;

            // uri's mapping to category info table
            case 106:
                 database = this.dbHelper.getWritableDatabase();
                 if ( database != null )
                    rowID = database.insert("category_info", null, values);
                 break;

            case 109:
                 database = this.dbHelper.getWritableDatabase();
                 if ( database != null )
                    rowID = database.insert("password_history", null, values);
                 break;

            case 110:
                 database = this.dbHelper.getWritableDatabase();
                 if ( database != null )
                    rowID = database.insert("unc_manager", null, values);
                 break;

            // exernal syncable content
            case 101:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null) {
                    rowID = database.insert("folders", null, values);
                }
                break;

            case 11:
                database = EmailProvider.openDatabase(getContext());

                // getAsInteger returns null when the key is absent or cannot be converted, and
                // Integer.valueOf(400).equals(null) is false, so such values fall through to a
                // normal command insert.
                Integer cmd = values.getAsInteger("command");

                // command 400 deletes older messages of a folder directly instead of queueing
                if ( database != null && Integer.valueOf(400).equals(cmd) ) {
                    // arg1 is unboxed to a long, so command 400 requires it. rowID then holds the
                    // number of deleted rows, and resultUri switches to FolderUris.FOLDERS_URI.
                    // Example: deleting 4 messages returns FOLDERS_URI with /4 appended, while
                    // deleting none returns null.
                    long arg = values.getAsLong("arg1");
                    String strArg = values.getAsString("folder_id");
                    rowID = database.delete("messages", "date_received < " + arg + " AND  folder_id=?", new String[] {strArg});
                    resultUri = FolderUris.FOLDERS_URI;
                } else if ( database != null )
                    rowID = database.insert("commands", null, values);
                break;

            case 301:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null )
                    rowID = database.insert("attachments", null, values);
                break;

            case 303:
                database = EmailProvider.openDatabase(getContext());

                // The owning message id is taken from segment 2 only when the values do not
                // already carry one, so an explicit message_id wins. Example: attachments/filter/9
                // with no message_id stores message_id 9.
                if ((database != null) && !values.containsKey("message_id")) {
                    String messageId = uri.getPathSegments().get(2);
                    long id = Long.valueOf(messageId).longValue();
                    values.put("message_id", id);
                }

                if ( database != null )
                    rowID = database.insert("attachments", null, values);
                break;

            case 201:
                database = EmailProvider.openDatabase(getContext());
                // Categories are attached before the database check, and
                // ProvisionChecks.prepareValues then adjusts the values just before the insert.
                // The same pair of calls runs in the message update paths.
                MailProviderUtils.attachCategories(getContext(), values);
                if (database != null) {
                    ProvisionChecks.prepareValues( values ) ;
                    rowID = database.insert("messages", null, values);
                }
                break;

            case 401:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                    rowID = database.insert("meeting_requests", null, values);
                }
                break;

            case 901:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                    rowID = database.insert("search_gal", null, values);
                }
                break;

            case 921:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                    rowID = database.insert("flags", null, values);
                }
                break;

            case 50:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                    rowID = database.insert("sync_master", null, values);
                }
                break;
            case 961:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                    rowID = database.insert("messages_filter", null, values);
                }
                break;

            default:
                break;
        }

        // Only a positive id produces a URI. A failed insert returning -1, a zero count from the
        // command-400 delete, or an unhandled code all return null. Example: a new messages row 42
        // yields the request URI with /42 appended.
        if (rowID > 0) {
            if ( resultUri == null )
                resultUri = ContentUris.withAppendedId(uri, rowID);
            else
                resultUri = ContentUris.withAppendedId(resultUri, rowID);
        }

        return resultUri;
    }



    /**
     * Chooses a database by code only to open a transaction around the loop; each row still goes
     * through insertRecord, which fetches its own database. The result is the array length,
     * whatever each insertRecord returned. Since insertRecord never notifies, one change
     * notification for the base URI replaces per-row notifications. A null or empty array, or no
     * open account database, returns 0 and sends nothing.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        int bulkInsert = 0;
        SQLiteDatabase database = null;
        int n = 0;
        switch (uriMatcher.match(uri)) {

            case 1001:
            case 1101:
            case 1201:
            case 1203:
            case 1205:
            case 106:
            case 109:
            case 110:
            case 1501:
                 database = this.dbHelper.getWritableDatabase();
                 break;



            default:
                     database = EmailProvider.openDatabase(getContext());
                     break;

        }

        if ( database != null && values != null ) {
            // If any insertRecord call throws, setTransactionSuccessful is skipped, endTransaction
            // rolls back what this transaction covered, and the exception propagates to the
            // caller.
            database.beginTransaction();
            try {
                n = values.length;
                for(int i=0; i<n; i++) {
                    insertRecord(uri, values[i]);
                }
                database.setTransactionSuccessful();
                bulkInsert = n;
            } finally {
                database.endTransaction();
            }
        }

        if ( bulkInsert > 0 )  // No of inserted records is greater than zero.
            getContext().getContentResolver().notifyChange(uri, null);

        return bulkInsert;
    }



    /**
     * Delegates to insertRecord and notifies on the returned row URI, or on FOLDERS_URI plus the
     * count for command 400, rather than on the request URI. Nothing is notified when the insert
     * returned null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri result = insertRecord( uri, values);
        if ( result != null ) {
            getContext().getContentResolver().notifyChange(result, null);
        }
        return result;
    }



    /**
     * Maps each writable code to a single table update. Item codes prepend _id=<segment 1> and
     * wrap a non-empty caller selection in parentheses: accounts/5 with selection name=? runs
     * _id=5 AND (name=?). The count is returned, and the request URI is notified only when at
     * least one row changed. Codes without a case, including sync_view, folders/all and the widget
     * path, throw. Account-table codes return 0 when no account database is open.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {


        int result = 0;
        SQLiteDatabase database = null;

        String table = null;          // some cases use this to build queries
        String pathSegement = null;  // single variable reused for multiple case paths to avoid redefining

        switch (uriMatcher.match(uri)) {

            case 1002:
                result = this.dbHelper.getWritableDatabase().update("engine_settings", values, "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 1101:
                database = this.dbHelper.getWritableDatabase();
                // Passwords are transformed the same way as on insert, both here and on the
                // accounts/# path below.
                if (values.containsKey("password")) {
                    String password = values.getAsString("password");
                    values.put("password", AesStringCipher.reverseAndDecode(password));
                }
                result = database.update("accounts", values, selection, selectionArgs);
                break;

            case 1102:
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                if (values.containsKey("password")) {
                    String pwd = values.getAsString("password");
                    values.put("password", AesStringCipher.reverseAndDecode(pwd));
                }
                result = db.update("accounts", values, "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 1201:
                result = this.dbHelper.getWritableDatabase().update("sync_profiles",values,selection,selectionArgs);
                break;

            case 1202:
                result = this.dbHelper.getWritableDatabase().update("sync_profiles", values, "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 1203:
                result = this.dbHelper.getWritableDatabase().update("sync_days",values,selection,selectionArgs);
                break;

            case 1204:
                result = this.dbHelper.getWritableDatabase().update("sync_days", values, "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 1205:
                result = this.dbHelper.getWritableDatabase().update("sync_times",values,selection,selectionArgs);
                break;

            case 1206:
                result = this.dbHelper.getWritableDatabase().update("sync_times", values, "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 110:
                 result = this.dbHelper.getWritableDatabase().update("unc_manager",values,selection,selectionArgs);
                 break;

            case 111:
                 result = this.dbHelper.getWritableDatabase().update("unc_manager",values, "_id="+ uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                 break;

            case 1501:
                 result = this.dbHelper.getWritableDatabase().update("folder_kinds",values,selection,selectionArgs);
                 break;

            case 1001:
                result = this.dbHelper.getWritableDatabase().update("engine_settings",values,selection,selectionArgs);
                break;

            case 106:
                 result = this.dbHelper.getWritableDatabase().update("category_info",values,selection,selectionArgs);
                 break;

            case 109:
                 result = this.dbHelper.getWritableDatabase().update("password_history",values,selection,selectionArgs);
                 break;

            case 107:
        		   result = this.dbHelper.getWritableDatabase().update("category_info",values, "_id="+ uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                 break;

            case 11:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                     result = database.update("commands", values, selection,  selectionArgs);
                }
                break;

            case 401:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                     result = database.update("meeting_requests", values, selection,  selectionArgs);
                }
                break;

            case 404:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null) {
                     result = database.update( "meeting_requests", values, "_id="+ uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                }
                break;

            case 201:
                database = EmailProvider.openDatabase(getContext());
                MailProviderUtils.attachCategories(getContext(), values);
                if (database != null ) {
                    ProvisionChecks.prepareValues( values ) ;
                    result = database.update("messages", values, selection, selectionArgs);
                }
                if ( result > 0 && Integer.valueOf(1).equals(values.getAsInteger( "sync_dirty"))) {
                }
                break;

            case 204:
                database = EmailProvider.openDatabase(getContext());
                MailProviderUtils.attachCategories(getContext(), values);
                if (database != null) {
                    ProvisionChecks.prepareValues( values ) ;
	                table = "messages";
                    result = database.update(table, values, "_id="+ uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                }
                if ( result > 0 && Integer.valueOf(1).equals(values.getAsInteger( "sync_dirty"))) {
                }
                break;

            case 301:
                database = EmailProvider.openDatabase(getContext());
                table = "attachments";
                if (database != null) {
                    result = database.update(table, values, selection, selectionArgs);
                }
                break;

            case 302:
                database = EmailProvider.openDatabase(getContext());
                table = "attachments";
                if (database != null) {
                    pathSegement = uri.getPathSegments().get(1);
                    result = database.update(table, values, "_id="+ pathSegement + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                }
                break;

            case 921:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null) {
                    result = database.update( "flags",values, selection,  selectionArgs);
                }
                 break;

            case 50:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                     result = database.update( "sync_master", values, selection,  selectionArgs);
                }
                 break;
            case 961:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                     result = database.update( "messages_filter", values, selection,  selectionArgs);
                }
                 break;


            case 105:
                database = EmailProvider.openDatabase(getContext());
                table = "folders";
                if ( database != null )
                     result = database.update( "folders", values, "_id="+ uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                 break;

            case 101:
                database = EmailProvider.openDatabase(getContext());
                table = "folders";
                if ( database != null )
                     result = database.update( table, values, selection,  selectionArgs);
                 break;


                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        if ( result > 0 )  // No of updated records is greater than zero.
             getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    /**
     * Instead of deleting, writes one commands row per message matched by the selection. Each row
     * holds command 401, the given folder_kind and the message's _id, folder_id and item_id. The
     * return value is the number of matched messages, not the number of successful command
     * inserts. The messages themselves stay in their table.
     */
    private int queueCommands(SQLiteDatabase db, int folderKind, String selection, String[] selectionArgs) {
        int nCommandsQueued = 0;
        Cursor cursor = db.query("messages", new String[] {
            "_id",
            "folder_id",
            "item_id"
            },
            selection,
            selectionArgs,
            null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ContentValues values = new ContentValues();
                        values.put("command", 401);
                        values.put("folder_kind", folderKind);
                        values.put("item_rowid", cursor.getLong(0));
                        values.put("folder_id", cursor.getString(1));
                        values.put("item_id", cursor.getString(2));
                        db.insert("commands", null, values);
                    } while (cursor.moveToNext());

                    // The broadcast sits inside the moveToFirst branch, so it is sent once per
                    // call and only when at least one command was queued.
                    Intent intent = new Intent();
                    intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                    intent.putExtra("FolderKind", folderKind);
                    getContext().sendBroadcast(intent);
                }
                nCommandsQueued = cursor.getCount();
            }
            finally {
                cursor.close();
            }
        }

        return nCommandsQueued;
    }

    /**
     * Removes from disk every file recorded in _data for one message's attachments, but leaves the
     * attachment rows in place, so callers delete those separately when needed. A negative id, the
     * -1 sentinel used by delete, returns at once. Empty paths and files that no longer exist are
     * skipped, and the result of File.delete is not checked.
     */
    private void deleteAttachmentFiles(SQLiteDatabase db, long messageId) {
        if (messageId < 0) {
      	  return;
        }

        // messageId is a long, so concatenation yields a selection such as message_id=42.
        String selection = "message_id=" + messageId;
        Cursor cursor = db.query("attachments",
            new String[] {
      	  "_data",
            },
            selection,
            null,
            null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String dataPath = cursor.getString(0);

                        if (!TextUtils.isEmpty(dataPath)) {
                            File attachmentFile = new File(dataPath);

                            if (attachmentFile != null && attachmentFile.exists()) {
                              	attachmentFile.delete();
                            }
                        }
                    }
                    while (cursor.moveToNext());
                }
            }
            finally {
                cursor.close();
            }
        }
    }

    /**
     * Deletes by code from the engine helper or the account database, and always notifies the
     * request URI even when no row was removed. Whole-table folder deletes also notify
     * FolderUris.FOLDERS_URI when something was deleted. Message deletes either remove rows or
     * queue commands, depending on MailProviderUtils.isServerRequest, and remove attachment files
     * in both cases. Codes without a case throw IllegalArgumentException.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int result = 0;
        SQLiteDatabase database = null;
        String table = null;
        Uri nfy = null;

        switch (uriMatcher.match(uri)) {
            case 50:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                    result = database.delete("sync_master", selection,  selectionArgs);
                }
                break;
            case 101:
                database = EmailProvider.openDatabase(getContext());
                table = "folders";
                if ( database != null )
                    result = database.delete( table, selection,  selectionArgs);
                if ( result  > 0)
                     nfy = FolderUris.FOLDERS_URI;
                break;

            case 112: // uri: folders/all
                database = EmailProvider.openDatabase(getContext());
                // This path deletes from the all_folders table, not from folders.
                table = "all_folders";
                if ( database != null ) {
                     result = database.delete( table, selection,  selectionArgs);
                }
                if(result  > 0)
                nfy = FolderUris.FOLDERS_URI;
                break;

            case 105:
                database = EmailProvider.openDatabase(getContext());
                table = "folders";
                if (database != null)
                    result = database.delete(table, "_id="+ uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 401:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null )
                    result = database.delete( "meeting_requests",selection, selectionArgs);
                break;

            case 404:
                database = EmailProvider.openDatabase(getContext());
                table = "meeting_requests";
                if ( database != null )
                    result = database.delete( table, "_id="+ String.valueOf(uri.getPathSegments().get(1)) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 901:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                     result = database.delete("search_gal",selection,selectionArgs);
                }
                break;
            case 921:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                     result = database.delete("flags",selection,selectionArgs);
                }
                break;
            case 961:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null ) {
                     result = database.delete("messages_filter",selection,selectionArgs);
                }
                break;

            case 201:
                database = EmailProvider.openDatabase(getContext());
                // -1 marks that no message was found. Only the first row matching the selection is
                // captured, so attachment files are removed for that one message even when the
                // selection matches several.
                long messageId = -1;

                if ( database != null ) {
                    Cursor cursor = database.query("messages", new String[] { "_id" }, selection, selectionArgs, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                messageId = cursor.getLong(0);
                            }
                        }
                        finally {
                            cursor.close();
                        }
                    }

                    // Server-originated requests delete the rows directly. All other requests
                    // queue folder_kind 2 commands through queueCommands and return the number of
                    // messages queued, leaving the rows in messages.
                    if (MailProviderUtils.isServerRequest(uri)) {
                        result = database.delete("messages", selection, selectionArgs);
                    } else {
                        result = queueCommands(database, 2, selection, selectionArgs);
                    }

                    // Files are removed in either branch, after the rows were deleted or the
                    // commands queued, and the attachment rows themselves are kept.
                    if (messageId >= 0) {
                	      deleteAttachmentFiles(database, messageId);
                    }
                }
                break;

           case 11:
                database = EmailProvider.openDatabase(getContext());
                table = "commands";
                if ( database != null )
                     result = database.delete( table, selection,  selectionArgs);
                 break;

            case 204:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null) {
                     // The # segment holds only digits. The same id feeds the _id condition, the
                     // queued-command selection and the file cleanup.
                     messageId = Long.parseLong(uri.getPathSegments().get(1));
                     if (MailProviderUtils.isServerRequest(uri))
                 	  result = database.delete("messages", "_id="+ String.valueOf(uri.getPathSegments().get(1)) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                     else
                 	  result = queueCommands(database, 2, "_id="+ String.valueOf(uri.getPathSegments().get(1)) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);

                     if (messageId >= 0) {
                 	  deleteAttachmentFiles(database, messageId);
                     }
                }
                break;

            case 306:
                database = EmailProvider.openDatabase(getContext());
                if ( database != null) {
                     // Segment 2 is the message id, and files are removed before the rows so their
                     // _data paths can still be read. Example: attachments/message/9 deletes the
                     // files and then every attachments row with message_id 9.
                     String messageId1 = uri.getPathSegments().get(2);
                     if (messageId1 != null) {
                	 	  deleteAttachmentFiles(database,Long.valueOf(messageId1).longValue());
                         result = database.delete("attachments", "message_id="+messageId1, selectionArgs);
                     } else {
                         result = 0;
                     }
                }
                 break;

            // -- uri's mapping to engine settings items
            case 1501:
                 result = this.dbHelper.getWritableDatabase().delete("folder_kinds",selection,selectionArgs);
                 break;

            case 106:
            	 result = this.dbHelper.getWritableDatabase().delete("category_info",selection,selectionArgs);
            	 break;

            case 109:
                 result = this.dbHelper.getWritableDatabase().delete("password_history",selection,selectionArgs);
                 break;

            case 107:
        	     result = this.dbHelper.getWritableDatabase().delete("category_info","_id="+ uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                 break;

            case 110:
                 result = this.dbHelper.getWritableDatabase().delete("unc_manager",selection,selectionArgs);
                 break;

            case 111:
                 result = this.dbHelper.getWritableDatabase().delete("unc_manager", "_id="+ uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                 break;
            // uri's mapping to engine settings items
            case 1001:
                 result = this.dbHelper.getWritableDatabase().delete("engine_settings",selection,selectionArgs);
                 break;

            case 1002:
               result = this.dbHelper.getWritableDatabase().delete("engine_settings", "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                 break;

            case 1101:
                 result = this.dbHelper.getWritableDatabase().delete("accounts",selection,selectionArgs);
                 break;

            case 1102:
                result = this.dbHelper.getWritableDatabase().delete("accounts", "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 1205:
                 result = this.dbHelper.getWritableDatabase().delete("sync_times",selection,selectionArgs);
                 break;

            case 1401:
                 result = this.dbHelper.getWritableDatabase().delete("eventlog",selection,selectionArgs);
                 break;

            default:
                 throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Sent unconditionally, unlike update and bulkInsert, which notify only on a positive
        // count.
        getContext().getContentResolver().notifyChange(uri, null);

        // -- folder deletions also notify the folders uri
        if ( nfy != null ) {
             getContext().getContentResolver().notifyChange(nfy, null);
        }

        return result;
    }

    /**
     * Confirms that a requested path belongs to the attachment row with the given id by comparing
     * the canonical forms of the stored _data path and the requested filename. Different spellings
     * of one file, such as with .. segments or symbolic links, therefore still compare equal.
     * Returns false for an empty filename, no account database, a missing row, an empty stored
     * path, or when canonicalization throws.
     */
    private boolean isAttachmentFile(String id, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        SQLiteDatabase database = EmailProvider.openDatabase(getContext());
        if (database == null) {
            return false;
        }
        Cursor c = database.query("attachments",
                new String[] {"_data"},
                "_id=?",
                new String[] {id},
                null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                String dataPath = c.getString(0);
                if (!TextUtils.isEmpty(dataPath)) {
                    return new File(dataPath).getCanonicalPath().equals(new File(filename).getCanonicalPath());
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (c != null) c.close();
        }
        return false;
    }

    /**
     * Returns the AccountSettings singleton, or null when no account exists; openFile treats null
     * as having no sound to serve.
     */
    AccountSettings getEngineManager( ) {
        AccountSettings engineManager = null ;
        try {
            engineManager = AccountSettings.getInstance(this.getContext()) ;
        } catch ( AccountNotFoundException e ) {  }
        return engineManager ;
    }

    /**
     * Serves three kinds of file: the notification sound, by forwarding to the URI the account
     * settings name; a raw attachment file; and a PNG thumbnail generated on the first request.
     * Attachment paths are opened read-only, and only after isAttachmentFile matches the id and
     * path against the attachments table. A mismatch, a decode failure or a missing file returns
     * null rather than throwing, and unregistered codes throw UnsupportedOperationException.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = null;
        ParcelFileDescriptor pfd = null;
        switch ( uriMatcher.match(uri) ) {
            case 950:
                 AccountSettings mEngineManager = getEngineManager();
                 if ( mEngineManager == null ) {
                      return null;
            	 }
                 // A stored ringtone_uri takes precedence; without one,
                 // RingtoneManager.getValidRingtoneUri supplies a fallback, and a null fallback
                 // yields a null descriptor. The caller's mode is passed through unchanged to the
                 // target provider.
                 String ringtoneUri = mEngineManager.getStringValue("ringtone_uri");
                 Uri notificationToUri = ringtoneUri != null ? Uri.parse(ringtoneUri) : null;
                 if (notificationToUri == null) {
                     notificationToUri = RingtoneManager.getValidRingtoneUri(this.getContext());
                 }
                 if ( notificationToUri != null ) {
                	  pfd = this.getContext().getContentResolver().openFileDescriptor( notificationToUri, mode );
                 }
                 return pfd;
            case 304:
            case 305:
                 List<String> pathSegments = uri.getPathSegments();
                 String id = pathSegments.get(1);
                 String filename = pathSegments.get(2);
                 if (!isAttachmentFile(id, filename)) {
                     return null;
                 }
                 // Segment 3 decides the branch: THUMBNAIL builds or reuses a cached PNG, and
                 // anything else, such as RAW, opens the stored file itself.
                 if ("THUMBNAIL".equals(pathSegments.get(3))) {
                    int width = Integer.parseInt(pathSegments.get(4));
                    int height = Integer.parseInt(pathSegments.get(5));
                    // The cache name is thmb_ plus the last component of the stored path, so
                    // /x/y/pic.jpg gives thmb_pic.jpg. Width and height are not part of the name,
                    // so an existing thumbnail is returned for any later size request.
                    file = new File(this.getContext().getCacheDir(), "thmb_" + FilenameUtils.getName(filename));
                    if (!file.exists()) {
                        // The MIME type comes from getType on the matching RAW URI, which reads
                        // the row's mime_type column, so decodeIfImage sees the stored type even
                        // though this request used a THUMBNAIL path.
                        String type = getType(AttachmentUtils.buildRawUri(Long.valueOf(id).longValue(), filename));

                        try {
                            FileInputStream in = new FileInputStream(new File(filename));
                            Bitmap attachment_bitmap = AttachmentUtils.decodeIfImage(type,in);
                            // A null bitmap means the attachment was not decoded as an image, so
                            // no cache file is written and null is returned.
                            if (attachment_bitmap == null) {
                                in.close();
                                return null;
                            }
                            // createScaledBitmap resamples to exactly width by height without
                            // keeping the aspect ratio, so a 640 by 480 image requested at 64 by
                            // 64 is squeezed into a square.
                            Bitmap thumb_bitmap_unscaled = Bitmap.createScaledBitmap(attachment_bitmap, width, height, true);
                            FileOutputStream thumb_out = new FileOutputStream(file);
                            // PNG is lossless and ignores the quality argument, and the format
                            // matches the fixed image/png type that getType reports for
                            // thumbnails.
                            thumb_bitmap_unscaled.compress(Bitmap.CompressFormat.PNG, 100, thumb_out);
                            thumb_out.close();
                            in.close();
                        } catch (IOException e) {
                            return null;
                        }
                    }
                } else if (filename != null) {
                    file = new File(filename);
                }
                // Reached from both branches. A file that is missing at this point returns null
                // through the break below.
                if ((file != null) && file.exists()) {
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
                break;
            default:
                throw new UnsupportedOperationException(uri.toString());
        }
        return null;
    }
}
