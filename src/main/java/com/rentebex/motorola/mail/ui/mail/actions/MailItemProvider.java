/*
 * View of the current message or selection that the action handlers query for its cursor, ids,
 * type and state, and that they tell when a delete starts.
 */
package com.rentebex.motorola.mail.ui.mail.actions;

import android.database.Cursor;

import java.util.List;

public interface MailItemProvider {
    Cursor getCursor();

    long getItemId();

    int getMessageType();

    boolean isPending();

    void markDeleting();

    long getFolderId();

    boolean isReadOnly();

    List getSelectedItems();

    boolean isDownloaded();

    int getState();

    boolean isMarkedRead();
}
