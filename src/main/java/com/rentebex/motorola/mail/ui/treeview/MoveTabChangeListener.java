/*
 * Saves the tab now showing in the move-folder tab activity through saveTabIndex: 0 for tab_tree
 * and 1 for tab_favorite.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

class MoveTabChangeListener implements OnTabChangeListener {
    final MoveTabFolderActivity activity;
    final TabHost tabHost;

    MoveTabChangeListener(MoveTabFolderActivity activity, TabHost tabHost) {
        this.activity = activity;
        this.tabHost = tabHost;
    }

    @Override
    public void onTabChanged(String tabName) {
        // The tag comes from the host, not from the argument, and other tags save nothing.
        if (tabHost.getCurrentTabTag().equals("tab_tree")) {
            activity.saveTabIndex(0);
        } else if (tabHost.getCurrentTabTag().equals("tab_favorite")) {
            activity.saveTabIndex(1);
        }
    }
}
