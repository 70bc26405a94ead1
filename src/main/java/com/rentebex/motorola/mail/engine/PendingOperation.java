/*
 * Holds one queued content operation: a type code and its target, given as a uri or a name,
 * together with values, a selection, a projection and optional bulk updates. Each constructor
 * fills a subset and leaves the rest null, and forBatch uses type 6 with an array of
 * ContentValues. The fields are package-private and mutable.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentValues;
import android.net.Uri;

final class PendingOperation {
    ContentValues[] valuesArray;
    BulkUpdate[] batch;
    String[] projection;
    String selection;
    Uri uri;
    ContentValues values;
    String name;
    int type;

    public PendingOperation(int type) {
        this.type = type;
    }

    /**
     * Only uri and valuesArray are set, and every other reference field stays null.
     */
    public static PendingOperation forBatch(Uri uri, ContentValues[] values) {
        PendingOperation op = new PendingOperation(6);
        op.uri = uri;
        op.valuesArray = values;
        return op;
    }

    /**
     * A name-based target always has a null uri, and the uri constructors below always set name to
     * null.
     */
    public PendingOperation(int type, String name, ContentValues values, String selection, String[] projection) {
        this.type = type;
        this.name = name;
        this.uri = null;
        this.values = values;
        this.selection = selection;
        this.projection = projection;
        this.batch = null;
    }

    public PendingOperation(int type, Uri baseUri, ContentValues values, String selection, String[] projection) {
        this.type = type;
        this.name = null;
        this.uri = baseUri;
        this.values = values;
        this.selection = selection;
        this.projection = projection;
        this.batch = null;
    }

    public PendingOperation(int type, Uri baseUri, ContentValues values, String selection, String[] projection, BulkUpdate[] batch) {
        this.type = type;
        this.name = null;
        this.uri = baseUri;
        this.values = values;
        this.selection = selection;
        this.projection = projection;
        this.batch = batch;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(64);
        sb.append(this.type + ",");
        sb.append(this.name + ",");
        sb.append(this.selection + ",");
        if (this.projection != null) {
            String[] strArr = this.projection;
            int length = strArr.length;
            int i = 0;
            while (i < length) {
                sb.append(strArr[i] + "|");
                i++;
            }
        }
        return sb.toString();
    }
}
