/*
 * Holds one pending bulk write: a target given either as a table name or as a content Uri, plus a
 * selection, an array of ContentValues rows and an int mode. Each constructor sets exactly one of
 * tableName and uri and leaves the other null.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentValues;
import android.net.Uri;

final class BulkUpdate {
    String tableName;
    Uri uri;
    String selection;
    ContentValues[] values;
    int mode;
    
    public BulkUpdate(String tableName, String selection, ContentValues[] values, int mode) {
        this.tableName = tableName;
        this.uri = null;
        this.selection = selection;
        this.values = values;
        this.mode = mode;
    }

    public BulkUpdate(Uri uri, String selection, ContentValues[] values, int mode) {
        this.tableName = null;
        this.uri = uri;
        this.selection = selection;
        this.values = values;
        this.mode = mode;
    }
    
}
