/*
 * Hosts the move-to-folder picker as two tabs, a folder tree and a favorite list. Each tab is its
 * own activity started from an intent. The caller's filter clause, current folder row id and
 * shared data bundle are copied onto both intents. The last selected tab index is kept in default
 * shared preferences under folder_tab_idx.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.rentebex.motorola.mail.R;

public class MoveTabFolderActivity extends TabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this comes before the
        // tabs are built.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setTitle(R.string.move_to_folder);

        final String clause = getIntent().getStringExtra("FILTER_CLAUSE");
        // When the caller sent no row id, -1 is passed on to both tabs.
        long rowId = getIntent().getLongExtra("FolderRowId", -1);
        Intent treeIntent = new Intent(this, MoveMailFolderTreeView.class);
        treeIntent.putExtra("FILTER_CLAUSE", clause);
        treeIntent.putExtra("FolderRowId", rowId);
        treeIntent.putExtra("KEY_SHARED_DATA", getIntent().getBundleExtra("KEY_SHARED_DATA"));
        Intent favIntent = new Intent(this, MoveMailFolderFavoriteView.class);
        favIntent.putExtra("FILTER_CLAUSE", clause);
        favIntent.putExtra("FolderRowId", rowId);
        favIntent.putExtra("KEY_SHARED_DATA", getIntent().getBundleExtra("KEY_SHARED_DATA"));
        TabHost host = getTabHost();
        TabSpec treeTabSpec = host.newTabSpec("tab_tree").setIndicator(
                getString(R.string.folder_tab_tree), getResources()
                        .getDrawable(R.drawable.folder_tab_tree_selector))
                .setContent(treeIntent);
        // The tree tab is added first so it is index 0, which matches the 0 that
        // MoveTabChangeListener saves for tab_tree.
        host.addTab(treeTabSpec);
        TabSpec nameTabSpec = host.newTabSpec("tab_favorite").setIndicator(
                getString(R.string.folder_tab_favorite),
                getResources().getDrawable(
                        R.drawable.folder_tab_favorite_selector)).setContent(
                favIntent);
        host.addTab(nameTabSpec);
        // The listener is attached after the saved tab is restored, so restoring does not write
        // the index back. On first run the default 0 opens the tree tab.
        host.setCurrentTab(loadTabIndex());
        host.setOnTabChangedListener(new MoveTabChangeListener(this, host));
    }

    private int loadTabIndex() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("folder_tab_idx", 0);
    }

    final void saveTabIndex(int idx) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        editor.putInt("folder_tab_idx", idx);
        // commit writes at once and returns whether it succeeded.
        editor.commit();
    }
}
