/*
 * A plain mutable record filled in one step from the cursor's current row; the cursor itself is
 * not kept.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.database.Cursor;

/**
 * One row of the UNC download list, read from UNCDownloadManagerActivity.CURSOR_COLUMNS.
 * downloadStatus is 1 while downloading, 2 when downloaded and 3 when not downloaded, with
 * failCode then holding the reason.
 */
class DownloadItem {
    long id;
    long mailItemId;
    String displayName;
    String originalPath;
    String localPath;
    String contentType;
    long fileSize;
    String serverModifyTime;
    int downloadStatus;
    int failCode;

    /**
     * Reads the row the cursor is on.
     */
    DownloadItem(Cursor c) {
        // Reads by fixed column index, so the query's column order must match: 0 to 6 in order,
        // then 9, 10 and 11; columns 7 and 8 are not read.
        id = c.getLong(0);
        mailItemId = c.getLong(1);
        displayName = c.getString(2);
        originalPath = c.getString(3);
        localPath = c.getString(4);
        contentType = c.getString(5);
        fileSize = c.getLong(6);
        serverModifyTime = c.getString(9);
        downloadStatus = c.getInt(10);
        failCode = c.getInt(11);
    }
}
