/*
 * Callback that is told when a busy state turns on or off.
 */
package com.rentebex.motorola.mail.ui.mail;

interface BusyStateListener {
    public void onBusyChanged (boolean busyState);
}
