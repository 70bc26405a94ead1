package com.rentebex.motorola.mail.ui.mail;

import android.content.Intent;
import android.net.Uri;

import com.rentebex.motorola.mail.engine.ContentChangeListener;
import com.rentebex.motorola.mail.providers.EasLocalFileProvider;

/**
 * Runs when the download finishes. A uri from the engine replaces the data, and setData also
 * clears any type set earlier. Without a uri, the file path is served through
 * EasLocalFileProvider. An unknown or wildcard type then goes through a chooser.
 */
class OpenFileCallback implements ContentChangeListener {
    final String filePath;
    final ShareTarget item;
    final AttachmentOpenTask task;

    OpenFileCallback(AttachmentOpenTask attachmentOpenTask, ShareTarget shareTarget, String str) {
        this.task = attachmentOpenTask;
        this.item = shareTarget;
        this.filePath = str;
    }

    @Override // com.rentebex.motorola.mail.engine.ContentChangeListener
    public void onChanged(String str, Uri uri, Object obj) {
        Intent intent = this.item.intent;
        if (uri != null) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(EasLocalFileProvider.buildUri(this.filePath), this.item.mimeType == null ? "*/*" : this.item.mimeType);
            if (this.item.mimeType == null || true == "*/*".equals(this.item.mimeType)) {
                intent = Intent.createChooser(intent, null);
            }
        }
        this.task.launchIntent(intent, this.filePath);
    }
}
