/*
 * Runnable that refreshes the cursor controller of the holder's main view, and does nothing when
 * no controller is set.
 */
package com.rentebex.motorola.mail.ui.mail;

class ComposerHideRunnable implements Runnable {
    final ResolverRunnable holder;
    ComposerHideRunnable (ResolverRunnable src) {
        holder = src;
    }
    @Override public void run () {
        if (holder.mainView.cursorController != null) {
            holder.mainView.cursorController.refresh();
        }
    }
}
