/*
 * Gives the app a contacts provider backed by an in-memory SQLite database. Tables and columns are
 * created on demand from whatever a call names. Every operation goes through table, which creates
 * the table named by the first path segment and adds any missing column that the values, the
 * projection or the selection name. The named helper gathers those column names from the
 * selection. The where helper turns a second path segment into an _id condition.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * Test stand-in for the Android system's contacts provider (com.android.contacts), which
 * Robolectric does not have: each first path segment (settings, groups, raw_contacts, data) is a
 * table whose columns are made as values and projections name them; a second segment is the row id.
 */
public class SystemContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so all rows are lost when the provider goes
        // away.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri, String[] columns) {
        String table = uri.getPathSegments().get(0);
        // A new table starts with only _id; every other column is added below as calls name it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            existing.add(c.getString(1));
        }
        c.close();
        for (int i = 0; columns != null && i < columns.length; i++) {
            // Only plain word names are added, so an expression in a projection such as count(*)
            // is skipped. Columns are added without a type, which SQLite allows.
            if (!existing.contains(columns[i]) && columns[i].matches("\\w+")) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columns[i]);
                existing.add(columns[i]);
            }
        }
        return table;
    }

    /** The columns a projection or values name, and those a selection compares. */
    private static String[] named(String[] columns, String selection) {
        Set<String> all = new HashSet<String>();
        for (int i = 0; columns != null && i < columns.length; i++) {
            all.add(columns[i]);
        }
        // Takes the word in front of =, <, >, != or a spaced IN, LIKE or IS. For example,
        // "account_name=? AND deleted IS NULL" yields account_name and deleted.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)\\s*(=|<|>|!=|(?i:\\s(IN|LIKE|IS)\\s))")
                .matcher(selection == null ? "" : selection);
        while (m.find()) {
            all.add(m.group(1));
        }
        return all.toArray(new String[0]);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // The id is the last path segment. For example, raw_contacts/7 with selection "deleted=0"
        // gives "_id=7 AND (deleted=0)".
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Because the table and its columns are created first, a query on a table nothing has
        // written yet returns an empty cursor instead of failing.
        return db.query(table(uri, named(projection, selection)), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri, values.keySet().toArray(new String[0]));
        // The returned URI is rebuilt from the table name, so any third segment in the insert URI
        // is dropped.
        return ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority() + "/" + table),
                db.insert(table, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri, named(values.keySet().toArray(new String[0]), selection)), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri, named(null, selection)), where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
