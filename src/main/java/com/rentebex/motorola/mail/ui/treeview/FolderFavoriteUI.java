/*
 * Loads favorite folders as a flat list instead of a tree: one query against the favorites URI
 * turns every accepted row into a depth-0 FolderItem with parent id 0, and no sub-folder queries
 * follow. The row filter and the icon, sync and star rules are the same as the base class. Results
 * reach subclasses only through the shared folders list and onFoldersLoaded.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.database.CharArrayBuffer;
import android.database.Cursor;

import com.rentebex.motorola.mail.engine.ContentHelper;
import com.rentebex.motorola.mail.provider.FolderKindChecker;

import java.util.ArrayList;
import java.util.Vector;

public abstract class FolderFavoriteUI extends FolderTreeUI {

    public static final String TAG2 = FolderFavoriteUI.class.getSimpleName();

    @Override
    public void loadFolders() {
        // The old list object is emptied before it is replaced, so any view still holding that
        // reference sees it cleared.
        if (folders != null) {
            folders.clear();
            folders = null;
        }
        folders = new ArrayList();
        // The single argument binds the one "?" in the subclass selection. A null cursor leaves
        // folders empty and skips onFoldersLoaded.
        Cursor cursor = getContentResolver().query(ContentHelper.FAVORITE_FOLDERS_URI, projection, selection, new String[] { "rentebex:search_folder" }, sortOrder);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    Vector rootFolders = new Vector(cursor.getCount());
                    do {
                        int folderType = cursor.getInt(cursor.getColumnIndex("folder_type"));
                        if (FolderKindChecker.isMailFolderType(folderType)
                                || FolderKindChecker.isInboxType(folderType)
                                || FolderKindChecker.isCalendarFolderType(folderType)
                                || FolderKindChecker.isContactsFolderType(folderType)
                                || FolderKindChecker.isTasksFolderType(folderType)
                                || isSelectableType(folderType)) {
                            CharArrayBuffer buffer = new CharArrayBuffer(64);
                            // The name is read from column 1 by position, so the projection must
                            // keep display_name second. sizeCopied limits the string to the
                            // characters actually copied.
                            cursor.copyStringToBuffer(1, buffer);
                            FolderItem folder = new FolderItem(this,
                                    cursor.getLong(cursor.getColumnIndex("_id")), 0L,
                                    String.valueOf(buffer.data, 0, buffer.sizeCopied));
                            folder.parentId2 = 0;
                            folder.folderType = folderType;
                            folder.unreadCount = cursor.getInt(cursor
                                    .getColumnIndex("unread_count"));
                            folder.flags = cursor.getInt(cursor
                                    .getColumnIndex("auto_sync"));
                            folder.sortOrder = cursor.getInt(cursor
                                    .getColumnIndex("star_mark"));
                            // A folder counts as synced only when its kind is syncable and
                            // auto_sync is nonzero. A star_mark of exactly 1 marks it starred.
                            if (ContentHelper.isFolderKindSyncable(folderType))
                                folder.synced = (folder.flags != 0);
                            else
                                folder.synced = false;
                            folder.starred = (folder.sortOrder == 1);
                            folder.index = getIconType(folder);
                            folders.add(folder);
                            // Type 4 rows stay in folders but are left out of the vector passed to
                            // onFoldersLoaded.
                            if (folderType != 4)
                                rootFolders.add(folder);
                        }
                    } while (cursor.moveToNext());
                    onFoldersLoaded(rootFolders);
                } else {
                    // An empty result still notifies subclasses, but with null rather than an
                    // empty vector.
                    onFoldersLoaded(null);
                }
            } finally {
                cursor.close();
            }
        }
    }
}
