package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.database.Cursor;

import com.rentebex.motorola.mail.provider.MailProviderUtils;

/**
 * Identifies a message by folder id, item id and local row id.
 */
public final class FolderItemRef {

    public String folderId;
    public String itemId;
    public long rowId;

    FolderItemRef(String folderId, String itemId, long rowId) {
        this.folderId = folderId;
        this.itemId = itemId;
        this.rowId = rowId;
    }

    /**
     * Queries and returns the FolderItemRef object for the unique message id value.
     * 
     * @param resolver
     *            ContentResolver object used for query operation.
     * @param folderKind
     *            Unique id of the database where the operation reads.
     * @param rowId
     *            Primary key in the database.
     * 
     * @return FolderItemRef object; otherwise, null is returned if there is no
     *         data.
     */
    static FolderItemRef queryFolderItem(ContentResolver resolver, int folderKind, long rowId) {
        FolderItemRef object = null;

        // rowId is a long, so joining it into the selection needs no quoting. Only the first row
        // is read.
        Cursor c = resolver.query(MailProviderUtils.getMessageUri(folderKind), new String[] {
                "folder_id", "item_id"
        }, "_id=" + rowId, null, null);
        // A null cursor or an empty result returns null. The cursor is closed even if reading a
        // column throws.
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    object = new FolderItemRef(
                            c.getString(0),
                            c.getString(1),
                            rowId);
                }
            } finally {
                c.close();
            }
        }
        return object;
    }
}
