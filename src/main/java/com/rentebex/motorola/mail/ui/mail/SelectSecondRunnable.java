/*
 * Marks the holder's second view as selected when run; nothing happens if that view is null.
 */
package com.rentebex.motorola.mail.ui.mail;

class SelectSecondRunnable implements Runnable {
    final SubjectHolder holder;
    SelectSecondRunnable (SubjectHolder src) {
        holder = src;
    }
    @Override public void run () {
        if (holder.secondView != null) {
            holder.secondView.setSelected(true);
        }
    }
}
