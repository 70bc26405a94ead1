/*
 * Fills a list activity with folder rows, rebuilding the whole list on each refreshFolders call.
 * The first row is fixed with id -1, followed by the rows of the subclass's folder uri whose
 * folder_kind equals the list mode, sorted by display_name. It then sets a new adapter from
 * createAdapter and checks the row that matches the current folder id.
 */
package com.rentebex.motorola.mail.ui.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A list of the folders of one kind, headed by an "all folders" row (id -1), with the current
 * folder checked. The subclasses name their hooks differently; each name passes on to the next,
 * so a subclass overrides the one it uses and this class calls the first.
 */
public abstract class FolderRefreshListActivity extends LockListActivity {

    /**
     * Both getters return this same list, which refreshFolders clears and refills in place rather
     * than replacing.
     */
    private final ArrayList<FolderItem> folderItems = new ArrayList<FolderItem>();

    protected abstract ListAdapter createAdapter(Context context);

    public ArrayList<FolderItem> getFolderItems() {
        return folderItems;
    }

    public ArrayList<FolderItem> getFolders() {
        return folderItems;
    }

    /**
     * Reads the folders again and shows them, the current one checked.
     */
    protected void refreshFolders() {
        folderItems.clear();
        FolderItem all = new FolderItem();
        all.id = -1;
        String label = getAllCalendarsLabel();
        // With no label, the first row keeps an empty name buffer.
        if (label != null) {
            char[] chars = label.toCharArray();
            all.name.data = chars;
            all.name.sizeCopied = chars.length;
        }
        folderItems.add(all);
        Uri uri = getContentUri();
        // With no uri, the list holds only the first row.
        if (uri != null) {
            Cursor c = getContentResolver().query(uri, new String[] { "_id", "display_name" },
                    "folder_kind = " + getListMode(), null, "display_name");
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        FolderItem item = new FolderItem();
                        item.id = c.getLong(0);
                        c.copyStringToBuffer(1, item.name);
                        folderItems.add(item);
                    }
                } finally {
                    c.close();
                }
            }
        }
        // A fresh adapter is set on every refresh, after folderItems has been filled.
        setListAdapter(createAdapter(this));
        long current = getFolderId();
        for (int i = 0; i < folderItems.size(); i++) {
            // The default id of -1 checks the first row, and an id found in no row leaves every
            // row unchecked.
            if (folderItems.get(i).id == current) {
                getListView().setItemChecked(i, true);
            }
        }
    }

    protected Uri getContentUri() {
        // The hook chains below end in defaults: no uri, id -1, a setter that does nothing, kind 0
        // and no label.
        return getFolderUri();
    }

    protected Uri getFolderUri() {
        return null;
    }

    protected long getFolderId() {
        return getCurrentFolderId();
    }

    protected long getCurrentFolderId() {
        return -1;
    }

    protected void setFolderId(long folderId) {
        setCurrentFolderId(folderId);
    }

    protected void setCurrentFolderId(long folderId) {
    }

    /** The folder kind listed. */
    protected int getListMode() {
        return getFolderType();
    }

    protected int getFolderType() {
        return 0;
    }

    /** The label of the "all folders" row. */
    protected String getAllCalendarsLabel() {
        return getDefaultTitle();
    }

    protected String getDefaultTitle() {
        return null;
    }
}
