/*
 * Hosts the two folder pickers as tabs, a tree and a favorites list, and forwards its own
 * FILTER_CLAUSE and FolderRowId extras unchanged to each tab's activity. The last chosen tab index
 * is kept in the default SharedPreferences under one key. getSavedTab restores it on create, and
 * saveTab, which is package-visible, stores it.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TabHost;

import com.rentebex.motorola.mail.R;

public class ChangeTabFolderActivity extends TabActivity {
	
	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		
		// Window features have to be requested before any content is added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
					
		setTitle(R.string.change_folder);
		
		String selection = getIntent().getStringExtra("FILTER_CLAUSE");
		// -1 is forwarded as is, which the child views treat as no preselected folder.
		long folderId = getIntent().getLongExtra("FolderRowId", -1);
			
		Intent treeIntent = new Intent(this, ChangeFolderTreeView.class);
		treeIntent.putExtra("FILTER_CLAUSE", selection);
		treeIntent.putExtra("FolderRowId", folderId);
		
		Intent favoriteIntent = new Intent(this, ChangeFolderFavoriteView.class);
		favoriteIntent.putExtra("FILTER_CLAUSE", selection);
		favoriteIntent.putExtra("FolderRowId", folderId);
		
		// Tab order fixes the index: 0 is the tree and 1 is the favorites list, matching the
		// values saveTab stores.
		final TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("tab_tree")				                         
		                         .setIndicator(getString(R.string.folder_tab_tree), 
		                        		 getResources().getDrawable(R.drawable.folder_tab_tree_selector))
		                         .setContent(treeIntent));
		tabHost.addTab(tabHost.newTabSpec("tab_favorite")				                         
		                         .setIndicator(getString(R.string.folder_tab_favorite), 
		                        		 getResources().getDrawable(R.drawable.folder_tab_favorite_selector))
		                         .setContent(favoriteIntent));
		// The saved index is applied before the change listener is attached, so restoring the tab
		// does not reach the listener.
		tabHost.setCurrentTab(getSavedTab());
		tabHost.setOnTabChangedListener(new ChangeTabChangeListener(this, tabHost));
	}
	
	private static final String FOLDER_TAB_IDX = "folder_tab_idx";

	/**
	 * Defaults to 0, the tree tab, when nothing has been saved yet.
	 */
	private int getSavedTab() {
		SharedPreferences value = PreferenceManager.getDefaultSharedPreferences(this);
		return value.getInt(FOLDER_TAB_IDX, 0);
	}

	/**
	 * commit() writes synchronously, so the index is stored before this method returns.
	 */
	final void saveTab(int index) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt(FOLDER_TAB_IDX, index);
		editor.commit();
	}
}
