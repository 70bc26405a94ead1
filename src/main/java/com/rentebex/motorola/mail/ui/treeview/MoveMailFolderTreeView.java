/*
 * Activity that picks a destination folder for moving mail from the full folder tree. onCreate
 * sets the query columns, filter and order, then runs the inherited recursive load. If any folders
 * came back, it binds them to the list view with layouts, select and click handlers and an icon
 * table, then preselects the folder named in the intent. Unlike the favorites variant, it does not
 * turn on unread counts.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.motorola.mail.R;

import java.util.ArrayList;
import java.util.Vector;

public class MoveMailFolderTreeView extends FolderTreeUI {

	public static final String TAG7 = MoveMailFolderTreeView.class.getName();
	private ViewBinder selectListener = new MoveFolderBinder(this);
	private ItemClickCallback clickListener = new MoveFolderSelectListener(this);

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
        setTitle(R.string.move_to_folder);
        setContentView(R.layout.foldertree_list);

        // Used by loadFolders and by every loadSubFolders query; index 1 must stay display_name.
        projection = new String[] {
                "_id",
                "display_name",
                "folder_type",
                "unread_count",
                "auto_sync",
                "star_mark"
        };

        // A blank or missing filter leaves only the fixed exclusion. Otherwise a filter such as
        // "x=1" becomes "(x=1) AND folder_id <> ?".
        selection = getIntent().getStringExtra("FILTER_CLAUSE");
        if (TextUtils.isEmpty(selection)) {
            selection = "folder_id <> ?";
        } else {
            selection = "(" + selection + ") AND folder_id <> ?";
        }

        // Each query returns one parent's children, so this case-insensitive name order applies
        // among siblings.
        sortOrder = "display_name COLLATE NOCASE ASC";

		folderList = (FolderListView) findViewById(android.R.id.list);

        loadFolders();
        // With nothing loaded, the list view gets no adapter and stays empty.
        if (folders.isEmpty()) {
			Log.v(TAG7, "empty data");
		} else {
			folderList.setupWithLayouts(this, folders, "com.rentebex.motorola.mail", 
					R.layout.foldertree_item, R.layout.foldertree_sub_item);
			folderList.setClickListener(clickListener);
			folderList.setSelectListener(selectListener);

			// getIconType returns positions in this list, so entries must keep this order.
			iconIds = new ArrayList();
	        iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_folder                      ));
	        iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_all_synced                  ));
	        iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_inbox                       ));
	        iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_sent_items                  ));
	        iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_outbox                      ));
	        iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_drafts                      ));
	        iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_folder                      ));
	        iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_deleted_items               ));
            iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_folder_synced               ));
            iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_inbox_synced                ));
            iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_outbox_synced               ));
            folderList.setIcons(this, iconIds);
            
            // getPositionForId goes through the adapter built by setupWithLayouts, so this must
            // run after it.
            long autoOpen = getIntent().getLongExtra("FolderRowId", -1);
            if (autoOpen != -1) {
                folderList.selectPosition(folderList.getPositionForId(autoOpen));
            }
		}
	}

	@Override
	public void onFoldersLoaded(Vector folders) {}

	@Override
	public void onFolderAdded(FolderItem folder) {}

	// Returns an index into the icon list set up in onCreate
	@Override
    public int getIconType(FolderItem folder) {
        int iconType = 0;
        int folderType = folder.folderType;
        // For example, type 5 with synced true gives 10 (ic_list_mail_outbox_synced), and unsynced
        // type 5 gives 3.
        if (folderType == 2
                && folder.synced)
            iconType = 9;
        else if (folderType == 5
                && folder.synced)
            iconType = 10;
        else if (folderType == 2)
            iconType = 2;
        else if (folderType == 3)
            iconType = 5;
        else if (folderType == 4)
            iconType = 7;
        else if (folderType == 5)
            iconType = 3;
        else if (folderType == 6)
            iconType = 4;
        else {
            if (folder.synced)
                iconType = 8;
        }
        return iconType;
    }

	@Override
	public boolean isSelectableType(int folderType) {
		// No types are accepted beyond those FolderKindChecker allows.
		return false;
	}
	
	@Override
	public void refreshList() {
		// Rebuilds the view from the folders already loaded; nothing is queried again.
		folderList.setFolders(this, folders);
	}
	
}
