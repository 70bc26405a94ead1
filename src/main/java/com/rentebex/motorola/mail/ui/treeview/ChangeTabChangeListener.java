/*
 * Reports the tab now showing to the change-folder tab activity's saveTab as an index: 0 for the
 * tag tab_tree and 1 for tab_favorite.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

class ChangeTabChangeListener implements OnTabChangeListener {
    final ChangeTabFolderActivity activity;
    final TabHost tabHost;

    ChangeTabChangeListener(ChangeTabFolderActivity activity2,
                            TabHost host) {
        this.activity = activity2;
        this.tabHost = host;
    }

    @Override
    public void onTabChanged(String tabName) {
        // The tag is read from the host, not from the argument, and any other tag saves nothing.
        if (tabHost.getCurrentTabTag().equals("tab_tree")) {
            activity.saveTab(0);
        } else if (tabHost.getCurrentTabTag().equals("tab_favorite")) {
            activity.saveTab(1);
        }
    }
}
