/*
 * Holds one folder row for a list, with a name buffer of initial capacity 64 that
 * Cursor.copyStringToBuffer fills.
 */
package com.rentebex.motorola.mail.ui.common;

import android.database.CharArrayBuffer;

/**
 * One folder row of a folder list: its row id and its display name.
 */
public class FolderItem {
    public long id;
    public CharArrayBuffer name = new CharArrayBuffer(64);
}
