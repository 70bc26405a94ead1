package com.rentebex.motorola.mail.ui.mail;

import android.database.Cursor;

import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.ErrorMessages;

/**
 * Queries the rows of the mail list on the worker thread: the current folder (or the auto-synced
 * mail folders for the all-mail box), the filter, the search text and the sort, and posts the
 * cursor to the RefreshHandler.
 */
class ListRefreshTask implements Runnable {
    final MainView.MailListView listView;
    /**
     * Keep the selected row after the reload.
     */
    final boolean keepPosition;

    ListRefreshTask(MainView.MailListView listView, boolean keepPosition) {
        this.listView = listView;
        this.keepPosition = keepPosition;
    }

    /**
     * The ORDER BY of the sort index: date, sender, subject, priority.
     */
    static String sortOrder(int sortKey) {
        switch (sortKey) {
            case 1:
                return "display_from COLLATE NOCASE ASC, date_received DESC";
            case 2:
                return "subject COLLATE NOCASE ASC, date_received DESC";
            case 3:
                return "importance DESC, date_received DESC";
            default:
                return "date_received DESC";
        }
    }

    @Override
    public void run() {
        MainView mainView = listView.mainView;
        if (mainView.refreshHandler == null) {
            return;
        }
        StringBuilder where = new StringBuilder();
        if (mainView.currentFolderRowId == -100L) {
            String ids = mainView.getAutoSyncFolderIds();
            where.append("folder_rowid IN (").append(ids == null ? "" : ids).append(')');
        } else {
            where.append("folder_rowid=").append(mainView.currentFolderRowId);
        }
        if (mainView.prefs != null && mainView.prefs.getBoolean("delete_sync_on_server", false)) {
            where.append(" AND delete_sync_on_server=0");
        }
        if (mainView.filterIndex == 1) {
            where.append(" AND read=0");
        } else {
            String category = ErrorMessages.filterSelection(mainView.searchQuery);
            if (category != null) {
                where.append(" AND ").append(category);
            }
        }
        if (listView.filterText != null) {
            where.append(listView.filterText);
        }
        Cursor cursor = null;
        try {
            cursor = mainView.getContentResolver().query(MessagesContract.MESSAGES_URI,
                    MainView.LIST_PROJECTION, where.toString(), null, sortOrder(mainView.sortKey));
        } catch (RuntimeException e) {
            cursor = null;
        }
        if (cursor != null) {
            cursor.getCount();
        }
        mainView.refreshHandler.obtainMessage(1, keepPosition ? 1 : 0, 0, cursor).sendToTarget();
    }
}
