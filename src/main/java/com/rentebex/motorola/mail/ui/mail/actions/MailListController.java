/*
 * Declares, with no implementation here, the operations callers need from a mail list screen:
 * three reload variants with different return values, selection-mode control, folder and account
 * choice, and state, busy and item-change notifications.
 */
package com.rentebex.motorola.mail.ui.mail.actions;

import android.content.Intent;

/**
 * What the mail actions, dialogs and sync listeners ask of the screen that shows a mail list:
 * reload its rows, run its selection mode and report its state.
 */
public interface MailListController {

    /**
     * Runs the list query again; true when rows remain.
     */
    boolean requery();

    /**
     * Redraws the list with the rows it holds.
     */
    void refresh();

    /**
     * Reloads the list (or the folders); false when nothing could be loaded.
     */
    boolean reload();

    void notifyItemChanged();

    void notifyStateChanged(int state);

    void exitSelectionMode();

    void toggleSelectionMode();

    void selectAll();

    void updateStatus();

    void chooseAccount();

    void selectFolder(int position);

    void onBodyDownloadRequested(long messageId);

    void onItemsChanged(Intent intent);

    boolean isSyncing();

    void onBusyChanged(boolean busy);

    void refreshList(int delay, boolean reload, String reason, boolean keepPosition);
}
