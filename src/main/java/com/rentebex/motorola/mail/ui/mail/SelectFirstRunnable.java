/*
 * Marks the holder's first view as selected when run; nothing happens if that view is null.
 */
package com.rentebex.motorola.mail.ui.mail;

class SelectFirstRunnable implements Runnable {
    final SubjectHolder holder;
    SelectFirstRunnable (SubjectHolder src) {
        holder = src;
    }
    @Override public void run () {
        if (holder.firstView != null) {
            holder.firstView.setSelected(true);
        }
    }
}
