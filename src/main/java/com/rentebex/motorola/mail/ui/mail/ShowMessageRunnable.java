/*
 * Runnable that loads the given message ID into the detail view, passing true as the second
 * argument.
 */
package com.rentebex.motorola.mail.ui.mail;

class ShowMessageRunnable implements Runnable {
    final MailDetailView detailView;
    final long messageId;
    ShowMessageRunnable (MailDetailView mdv, long mid) {
        detailView = mdv;
        messageId = mid;
    }
    @Override public void run () {
        detailView.loadItem (messageId, true);
    }
}
