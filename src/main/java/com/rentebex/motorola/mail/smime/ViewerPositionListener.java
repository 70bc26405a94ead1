/*
 * Ignores the toggled position and has the activity toggle its chrome on every toggle event.
 */
package com.rentebex.motorola.mail.smime;

import com.rentebex.motorola.mail.viewer.ui.ToggleListener;

class ViewerPositionListener implements ToggleListener {
        final SMimeViewActivity activity;

        ViewerPositionListener(SMimeViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onToggle(int position) {
            activity.toggleChrome();
        }
    }
