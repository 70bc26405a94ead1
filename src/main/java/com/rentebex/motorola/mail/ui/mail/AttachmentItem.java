/*
 * A mutable holder for one AttachmentAdapter row: id is fixed, while name, size and path can
 * change, and updateAttachment rewrites path and size after a download.
 */
package com.rentebex.motorola.mail.ui.mail;

/**
 * A row of the detail view's list: the three leading rows (header, recipients, body) have id -1;
 * the others are the message's attachments (row id, name, size, local file when downloaded).
 */
class AttachmentItem {
    final long id;
    String name;
    long size;
    String path;

    AttachmentItem(long id, String name, long size, String path) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.path = path;
    }
}
