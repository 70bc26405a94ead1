/*
 * Captures the detail view's Uri and selected position when constructed; later changes to the view
 * do not change them, though the view itself is kept by reference.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.net.Uri;

/**
 * The detail view's state when an attachment or message file was handed on: the view, its
 * message and list position.
 */
class DetailSnapshot {
    final MailDetailView detailView;
    final Uri messageUri;
    final int position;

    DetailSnapshot(MailDetailView detailView) {
        this.detailView = detailView;
        this.messageUri = detailView.getUri();
        this.position = detailView.getSelectedPosition();
    }
}
