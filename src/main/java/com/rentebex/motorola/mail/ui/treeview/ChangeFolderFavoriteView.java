/*
 * Shows the account's folders as a selectable list with a virtual "all mail" entry at the top,
 * loaded through the FolderFavoriteUI base. onCreate fills the inherited projection, selection and
 * sortOrder fields, calls loadFolders, and only wires the view when `folders` is non-empty. The
 * overrides here keep the all-mail entry's unread total in step with flagged folders and map each
 * folder type to a position in the icon list. That all-mail entry must stay at index 0, because
 * updateAllMailCount only ever looks there.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.motorola.mail.R;

import java.util.ArrayList;
import java.util.Vector;

public class ChangeFolderFavoriteView extends FolderFavoriteUI {
	public static final String TAG3 = ChangeFolderFavoriteView.class.getSimpleName();

	private ViewBinder selectListener = new ChangeFolderBadgeBinder(this);
	private ItemClickCallback checkListener = new ChangeFolderItemClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.change_folder);
		setContentView(R.layout.foldertree_list);

		projection = new String[] {
				"_id",
				"display_name",
				"folder_type",
				"unread_count",
				"auto_sync",
				"star_mark"
		};

		// The caller's filter is wrapped in parentheses so an OR inside it cannot escape the added
		// condition, e.g. "a=1 OR b=2" becomes "(a=1 OR b=2) AND folder_id <> ?". The trailing
		// placeholder has to be bound by the loading query.
		selection = getIntent().getStringExtra("FILTER_CLAUSE");
		if (TextUtils.isEmpty(selection)) {
			selection = "folder_id <> ?";
		} else {
			selection = "(" + selection + ") AND folder_id <> ?";
		}
		
		sortOrder =	"display_name COLLATE NOCASE ASC";

		folderList = (FolderListView) findViewById(android.R.id.list);

		// The query fields above are assigned first so that loading sees them.
		loadFolders();

		if (folders.isEmpty()) {
			Log.v(TAG3, "empty data");
		} else {
			folderList.setupWithLayouts(this, folders,
					"com.rentebex.motorola.mail", R.layout.foldertree_item, R.layout.foldertree_sub_item);
			folderList.setClickListener(checkListener);
			folderList.setSelectListener(selectListener);
			folderList.setShowUnread(true);
			
			// The list order is the lookup table for getIconType's results: 1 is all-synced, 9 is
			// inbox-synced and 10 is outbox-synced, so an entry added or moved here shifts every
			// icon after it.
			iconIds = new ArrayList<Integer>();
			iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_folder));
			iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_all_synced));
			iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_inbox));
			iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_sent_items));
			iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_outbox));
			iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_drafts));
			iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_folder));
			iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_deleted_items));
			iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_folder_synced));
			iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_inbox_synced));
			iconIds.add(Integer.valueOf(R.drawable.ic_list_mail_outbox_synced));
			folderList.setIcons(this, iconIds);
			
			// -1 means no folder is preselected; otherwise the row with this id is found and
			// selected.
			long rowId = getIntent().getLongExtra("FolderRowId", -1);
			if (rowId != -1) {
				int position = folderList.getPositionForId(rowId);
				folderList.selectPosition(position);
			}
		}
	}

	/**
	 * Adds to the first entry only when it is the virtual all-mail entry (type 1000), so the list
	 * must already hold at least one item.
	 */
	private void updateAllMailCount(int count) {
		if (null != folders) {
			FolderItem allItem = (FolderItem) folders.get(0);
			if (allItem.folderType == 1000) {
				allItem.unreadCount = allItem.unreadCount + count;	
			}				
		}	
	}
	
	// Prepends a virtual "all mail" entry (type 1000) summing the unread counts of the flagged folders.
	@Override
	public void onFoldersLoaded(Vector system) {
		// Only folders with non-zero flags count: flags 1 with 3 unread, flags 0 with 5 and flags
		// 2 with 4 give 7.
		int allMailUnReadCount = 0;
		
		if (null != system) {
			int size = system.size();
			for (int i = 0; i < size; ++i) {
				FolderItem item = (FolderItem) system.get(i);
				if (item.flags != 0) {
					allMailUnReadCount = allMailUnReadCount + item.unreadCount;
				}	
			}	
		}
		
		FolderItem allMail = new FolderItem (this, -100L, 
				0, getString(R.string.all_mail_box));
		allMail.parentId2 = 0;
		allMail.folderType = 1000;
		allMail.unreadCount = allMailUnReadCount;
		allMail.flags = 0;
		// Type 1000 yields icon 1 unless synced is set, in which case getIconType returns 8.
		allMail.index = getIconType(allMail);
		// Inserted at index 0, which is where updateAllMailCount expects to find it.
		folders.add(0, allMail);
	}

	@Override
	public void onFolderAdded(FolderItem item) {
		// The same flag rule as the initial sum is applied, so the total only grows for flagged
		// folders.
		if (item.flags != 0) {
			updateAllMailCount(item.unreadCount);
		}
	}

	@Override
	public boolean isSelectableType(int folderType) {
		// Reports every folder type as not selectable.
		return false;
	}

	@Override
	public void refreshList() {
		folderList.setFolders(this, folders);
	}

	@Override
	public int getIconType(FolderItem item) {
		// Synced inbox (2) and synced outbox (5) are tested first. After that, unsynced types map
		// as 2→2, 3→5, 4→7, 5→3 and 6→4. Any other synced type gets 8, type 1000 gets 1 and
		// anything else gets 0.
		int result = 2;

		int folderType = item.folderType;

		if (folderType == 2 && item.synced) {
			result = 9;
		} else if (folderType == 5 && item.synced) {
			result = 10;
		} else if (folderType == 2) {
			result = 2;
		} else if (folderType == 3) {
			result = 5;
		} else if (folderType == 4) {
			result = 7;
		} else if (folderType == 5) {
			result = 3;
		} else if (folderType == 6) {
			result = 4;
		} else {
			if (item.synced) {
				result = 8;
			} else {
				if (folderType == 1000) {
					result = 1;
				} else  {
					result = 0;
				}
			}
		}
		
		return result;
	}
}
