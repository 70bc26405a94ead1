/*
 * An immutable value for one attachment of the mail being composed. Every field is final and set
 * once by the constructor, and the owning composer is kept next to the attachment data.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.net.Uri;

/**
 * An attachment of the mail being composed: its content Uri, name, size and type, and kind 0
 * for a picked file or 1 for an attachment stored with the message (copied when sent).
 */
class AttachmentItem2 {
    final Composer composer;
    final Uri uri;
    final String name;
    final long size;
    final String mimeType;
    final int kind;

    AttachmentItem2(Composer composer, Uri uri, String name, long size, String mimeType, int kind) {
        this.composer = composer;
        this.uri = uri;
        this.name = name;
        this.size = size;
        this.mimeType = mimeType;
        this.kind = kind;
    }
}
