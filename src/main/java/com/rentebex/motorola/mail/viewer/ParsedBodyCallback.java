/*
 * Feeds the parsed message's attachment report into the activity's header adapter. onLoadStart
 * resets the adapter, each attachment adds a row, and onLoadDone adds the closing rows and redraws
 * the list once. The calls have to come in that order, which ParsedBody.setLoadListener keeps.
 */
package com.rentebex.motorola.mail.viewer;

import com.rentebex.motorola.mail.viewer.model.AttachmentList;

/**
 * Fills the EML header list: the two leading rows, one row per attachment and, when there are
 * attachments, their header row.
 */
class ParsedBodyCallback implements com.rentebex.motorola.mail.viewer.model.AttachmentLoadCallback {
    final EmlViewActivity activity;
    boolean attachmentAdded;

    ParsedBodyCallback(EmlViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
        activity.headerAdapter.beginLoad();
        activity.headerAdapter.setSigned(false);
    }

    @Override
    public void onAttachmentReady(AttachmentList.Attachment attachment) {
        // The fourth argument is the attachment's mimeType flag, passed on as it stands.
        activity.headerAdapter.addAttachment(attachment.name, attachment.path, attachment.size, attachment.mimeType);
        attachmentAdded = true;
    }

    @Override
    public void onLoadDone() {
        // The flag picks which closing rows the adapter adds.
        if (attachmentAdded) {
            activity.headerAdapter.completeWithAttachments();
        } else {
            activity.headerAdapter.completeWithoutAttachments();
        }
        activity.headerAdapter.notifyDataSetChanged();
    }
}
