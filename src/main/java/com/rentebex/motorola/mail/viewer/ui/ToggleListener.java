/*
 * Receives fullscreen toggle requests; ButtonClickListener always sends event 1.
 */
package com.rentebex.motorola.mail.viewer.ui;

public interface ToggleListener {

    public void onToggle(int event);
}
