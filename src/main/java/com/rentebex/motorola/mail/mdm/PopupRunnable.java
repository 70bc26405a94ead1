/*
 * Removes the account through the dialog's sync service and sends message 102 in a finally block,
 * so the handler is told even if the removal throws.
 */
package com.rentebex.motorola.mail.mdm;

class PopupRunnable implements Runnable {
    final PopupHandler owner;
    
    PopupRunnable(PopupHandler popupHandler) {
        owner = popupHandler;
    }

    @Override
    public void run() {
        try {
            owner.dialog.syncService.removeAccount();
        } finally {
            owner.sendEmptyMessage(102);
        }
    }
}
