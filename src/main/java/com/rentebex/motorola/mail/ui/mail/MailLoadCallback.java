/*
 * Content-change listener that captures a message's load parameters when it is constructed. When
 * notified, it passes them to MailDetailView.loadMessage together with the caller ID and the new
 * URI. The stored URI is passed alongside the new one, and the constructor's accountId argument is
 * kept as boxId.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.net.Uri;

import com.rentebex.motorola.mail.engine.ContentChangeListener;

final class MailLoadCallback implements ContentChangeListener {
    final boolean isRead;
    final Long boxId;
    final Uri uri;
    final long messageId;
    final DetailSnapshot mailRef;
    final int position;
    final String name;
    final int folderKind;

    MailLoadCallback (String nameId, Uri u, int fkind, long mid,
            DetailSnapshot snap, Long accountId, int callPos, boolean readVal) {
        name = nameId;
        uri = u;
        folderKind = fkind;
        messageId = mid;
        mailRef = snap;
        boxId = accountId;
        position = callPos;
        isRead = readVal;
    }

    @Override
    public void onChanged(String callerId, Uri newUri,
            Object payload) {
        MailDetailView.loadMessage (callerId, name, newUri, uri, folderKind, messageId,
                mailRef, boxId, position, isRead);
    }
}
