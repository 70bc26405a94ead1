/*
 * Implemented by the viewer's header list. ParsedBody.setLoadListener makes all three calls
 * synchronously.
 */
package com.rentebex.motorola.mail.viewer.model;

/**
 * Told of a parsed message's attachments: once at the start, once per attachment, once at the
 * end.
 */
public interface AttachmentLoadCallback {

    void onLoadStart();

    void onAttachmentReady(AttachmentList.Attachment attachment);

    void onLoadDone();
}
