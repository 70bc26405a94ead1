/*
 * Callbacks for a selected list position and for a loaded message.
 */
package com.rentebex.motorola.mail.ui.mail;

interface MailListListener {
    void onPositionSelected(int position, long id);
    void onMessageLoaded(long id, boolean scroll, boolean opt);
}
