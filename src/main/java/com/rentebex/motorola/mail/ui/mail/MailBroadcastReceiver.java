/*
 * Turns broadcast intents into calls on MainView. onReceive reads the intent action, compares it
 * against a fixed chain of action strings, and passes the whole intent to the handler paired with
 * the first match. Sync, folder, item, attachment and fetch actions go straight to MainView
 * methods. The three search actions go to MainView's viewState instead, and are dropped when
 * viewState is null. Actions that match none of the strings are ignored, and the receiver does
 * nothing beyond this routing.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Notification receiver that handles the message's state changes
 */
class MailBroadcastReceiver extends BroadcastReceiver {
    /**
     * pointer to the parent MainView
     */
    final MainView mainView;

    /**
     * Constructor
     */
    MailBroadcastReceiver(MainView mainView) {
        // Every routed call in onReceive goes through this reference.
        this.mainView = mainView;
    }

    /**
     * Handles all notifications for sync state, search state & item updates
     *
     * @param context the {@link Context} executing the {@link BroadcastReceiver}
     * @param intent the {@link Intent} describing the change
     */
    public void onReceive(Context context, Intent intent) {
        // The first five tests call equals on the literal, so a null action just fails them. The
        // later tests call equals on action itself, so they need a non-null action.
        String action = intent.getAction();
        // Each branch passes the intent on unchanged, so the handlers read any extras themselves.
        if ("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_STARTED".equals(action)) {
            mainView.onSyncStarted(intent);

        } else if ("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_DONE".equals(action)) {
            mainView.onSyncDone(intent);

        } else if ("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_FAILED".equals(action)) {
            mainView.onSyncFailed(intent);

        } else if ("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_DONE".equals(action)) {
            mainView.onFolderReset(intent);

        } else if ("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED".equals(action)) {
            mainView.onItemChangesOccurred(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_STARTED")) {
            // Only this chain fixes which handler an action reaches, so renaming an action string
            // or a MainView handler must keep each pair here in step.
            mainView.onSyncStatusNoop(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_DONE")) {
            mainView.onAttachmentDownloaded(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_FAILED")) {
            mainView.onAttachmentFetched(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_STARTED")) {
            mainView.onItemFetched(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_DONE")) {
            mainView.onItemSynced(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_FAILED")) {
            mainView.onItemFetchFailed(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_STARTED")) {
            // Delegate to the view state if there is one
            if (mainView.viewState != null) {
                // Search broadcasts bypass MainView and go to its viewState. With no viewState the
                // broadcast is dropped, not stored for later.
                mainView.viewState.onSearchStarted(intent);
            }

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_FAILED")) {
            // Delegate to the view state if there is one
            if (mainView.viewState != null) {
                mainView.viewState.onSearchStatusCode(intent);
            }

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_DONE")) {
            if (mainView.viewState != null) {
                // Follows the same null check as the other two search actions, so results arriving
                // with no viewState are discarded.
                mainView.viewState.onSearchResult(intent);
            }

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_STARTED")) {
            mainView.onItemUpdated(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_DONE")) {
            mainView.onItemRefreshed(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_FAILED")) {
            mainView.onItemDeleteFailed(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.MEETING_RESPONSES_DONE")) {
            mainView.onItemDeleted(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_STARTED")) {
            mainView.onItemMoveDone(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_DONE")) {
            mainView.onItemSyncDone(intent);

        } else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_FAILED")) {
            // No else follows this branch, so an action outside the list returns without effect.
            mainView.onItemMoveFailed(intent);
        }
    }
}
