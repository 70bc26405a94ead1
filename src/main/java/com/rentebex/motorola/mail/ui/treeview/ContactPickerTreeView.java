/*
 * Multi-select picker that lists contact folders and their contacts with an email address, and
 * returns the chosen contacts as formatted address strings. onCreate sets the inherited query
 * fields, loads through ContactPickerTreeUI, and configures the list when it is not empty.
 * toggleItem keeps folder and contact check marks consistent. The options menu either returns the
 * selection or cancels. Contact rows (flags 1) whose synced field is true are what
 * hasSelectedContacts and returnSelectedEmails treat as chosen.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class ContactPickerTreeView extends ContactPickerTreeUI {
	public static final String TAG5 = ContactPickerTreeView.class.getSimpleName();
	
	private ViewBinder selectListener = new ContactPickerBinder(this);
	private ItemClickCallback checkListener = new ContactPickerClickListener(this);

	public void setupEmptyView() {
		// The default message is kept only when getIntent returns null; otherwise empty_contacts
		// is shown.
		int emptyResId = R.string.empty_contact_picker;

		Intent  intent = getIntent();
		if (intent != null) {
			intent.getBooleanExtra("filter_email", true);
			emptyResId = R.string.empty_contacts;
		}

		String emptyString = getString(emptyResId);

		View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_contacts, null);
		if (emptyView != null) {
			TextView emptyTextView = (TextView)emptyView.findViewById(R.id.empty_title);
			if (emptyTextView != null) {
				emptyTextView.setText(emptyString);
			}
		}

		// The empty view is laid over the content and registered with the list, so listView must
		// already be assigned.
		addContentView(emptyView,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(emptyView);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.exchange_contacts_picker_title);
		setContentView(R.layout.foldertree_multi_list);

		// folder_id is included because the base loader reads it with getColumnIndexOrThrow, and
		// display_name sits second because the base copies column 1.
		projection = new String[]{
				"_id",
				"display_name",
				"folder_type",
				"unread_count",
				"auto_sync",
				"star_mark",
				"folder_id"
		};

		selection = getIntent().getStringExtra("FILTER_CLAUSE");
		if (TextUtils.isEmpty(selection)) {
			selection = "folder_id <> ?";
		} else {
			selection = "(" + selection + ") AND folder_id <> ?";
		}

		sortOrder =	"display_name COLLATE NOCASE ASC";

		contactProjection = new String[]{
				"_id",
				"folder_id",
				"item_id",
				"file_as",
				"email1",
				"email2",
				"email3"
		};

		// Contacts with no email in any slot are left out; the base appends "AND folder_id = ..."
		// to this clause.
		contactSelection = "(LENGTH(email1) > 0) OR (LENGTH(email2) > 0) OR (LENGTH(email3) > 0)";

		contactSortOrder = "file_as COLLATE NOCASE ASC";

		listView = (FolderListView) findViewById(android.R.id.list);
		setupEmptyView();

		loadFolders();

		// With no items the list is left unconfigured and the empty view stands.
		if (items.isEmpty()) {
			Log.v(TAG5, "empty data");
		} else {
			listView.setAutoRefresh(false);
			listView.setPageSize(0);
			listView.setShowIcons(false);
			listView.setMultiSelect(true);
			listView.setupWithLayouts(this, items,
					"com.rentebex.motorola.mail",
					R.layout.foldertree_contact_item,
					R.layout.foldertree_contact_sub_item);
			listView.setClickListener(checkListener);
			listView.setSelectListener(selectListener);

			// Index 11 is added for getIconType's folder type 9; the other indices line up with
			// the mail icon set.
			icons = new ArrayList<Integer>();
			icons.add(Integer.valueOf(R.drawable.ic_list_contacts_folder));
			icons.add(Integer.valueOf(R.drawable.ic_list_mail_all_synced));
			icons.add(Integer.valueOf(R.drawable.ic_list_mail_inbox));
			icons.add(Integer.valueOf(R.drawable.ic_list_mail_sent_items));
			icons.add(Integer.valueOf(R.drawable.ic_list_mail_outbox));
			icons.add(Integer.valueOf(R.drawable.ic_list_mail_drafts));
			icons.add(Integer.valueOf(R.drawable.ic_list_mail_folder));
			icons.add(Integer.valueOf(R.drawable.ic_list_mail_deleted_items));
			icons.add(Integer.valueOf(R.drawable.ic_list_mail_folder_synced));
			icons.add(Integer.valueOf(R.drawable.ic_list_mail_inbox_synced));
			icons.add(Integer.valueOf(R.drawable.ic_list_mail_outbox_synced));
			icons.add(Integer.valueOf(R.drawable.ic_menu_my_contacts));
			listView.setIcons(this, icons);
		}
	}

	/**
	 * Not needed here, so it does nothing.
	 */
	@Override
	public void onFoldersLoaded(Vector all) {

	}

	/**
	 * Not needed here, so it does nothing.
	 */
	@Override
	public void onFolderLoaded(ContactTreeNode item) {

	}

	@Override
	public boolean isSelectable(int type) {
		// Only types accepted by FolderKindChecker get through loadFolders.
		return false;
	}

	@Override
	public int getIconType(ContactTreeNode item) {
		// Contacts carry folderType -1 and synced false at load, so they map to 0. Type 9 maps to
		// 11, and there is no all-mail case.
		int iconType = 0;
		int folderType = item.folderType;
		if (folderType == 2 && item.synced) {
			iconType = 9;
		} else if(folderType == 5 && item.synced) {
			iconType = 10;
		} else if(folderType == 2) {
			iconType = 2;
		} else if(folderType == 3) {
			iconType = 5;
		} else if(folderType == 4) {
			iconType = 7;
		} else if(folderType == 5) {
			iconType = 3;
		} else if(folderType == 6) {
			iconType = 4;
		} else if(folderType == 9) {
			iconType = 11;
		} else {
			if (item.synced) {
				iconType = 8;
			} else {
				iconType = 0;
			}
		}

		return iconType;
	}
	
	/**
	 * Folder rows (flags 2) flip themselves and all of their children. Contact rows flip
	 * themselves and adjust their parent folder's check mark.
	 */
	public void toggleItem(int position) {
		final ContactTreeNode item = (ContactTreeNode) listView
				.getItemAt(position);
		boolean checked = listView.isItemChecked(position);

		if (item.flags == 2) {
			// A folder toggles all of its contacts along with itself
			if (listView.isExpandable(position)) {
				listView.setItemChecked(position, !checked);
				// The folder is expanded first so its children are present at the following
				// positions.
				listView.expandItem(position);
				int pos = position;
				// Walks forward until a row is null or belongs to another parent.
				for (ContactTreeNode child = (ContactTreeNode) listView
						.getItemAt(++pos); child != null
						&& item.getNodeId() == child.getParentId(); child = (ContactTreeNode) listView
						.getItemAt(++pos)) {
					listView.setItemChecked(pos, !checked);
				}

				// Unchecking a folder collapses it again.
				if (checked) {
					listView.toggleExpand(position);
				}
			}
		} else {
			listView.setItemChecked(position, !checked);
			// When checking a contact, the parent is checked too once isContactSelected finds no
			// child with synced false. When unchecking a contact, the parent is always unchecked.
			if (!checked) {
				long pid = ((ContactTreeNode) listView.getItemAt(position)).parentId;
				if (!isContactSelected(pid)) {
					int p = findPositionById(pid);
					if (p != -1) {
						listView.setItemChecked(p, !checked);
					}
				}  
			} else {
				int p = findPositionById(((ContactTreeNode) listView.getItemAt(position)).parentId);
				if (p != -1) {
					listView.setItemChecked(p, !checked);
				}  
			}
		}

		// Redraws so the changed check marks show.
		listView.refreshItems();
	}
	
	// Returns true if the folder still has an unchecked contact.
	private boolean isContactSelected(long folderId) {
		// Scans every row linearly for children of this folder.
		boolean isChecked = false;
		ContactTreeNode item = null;
		
		int totalCount = listView.getCount();
		for (int pos = 0; pos < totalCount; ++pos) {
			item = (ContactTreeNode) listView.getItemAt(pos);
			if (item.parentId == folderId) {
				if (!item.synced) {
					isChecked = true;
					break;
				}
			}
		}
		
		return isChecked;
	}
	
	/**
	 * Matches on nodeId, which is the parentId given to contacts at load, and returns -1 when no
	 * row matches.
	 */
	private int findPositionById(long folderId) {
		int pos = -1;
		ContactTreeNode item = null;
		
		int totalCount = listView.getCount();
		for (pos = 0; pos < totalCount; ++pos) {
			item = (ContactTreeNode)listView.getItemAt(pos);
			if (item.nodeId == folderId) {
				return pos;
			}
		}
		
		return -1;
	}
	
	/**
	 * Enables the add action; it counts contact rows with synced set.
	 */
	private boolean hasSelectedContacts() {
        boolean result = false;
        
        ContactTreeNode cardNode = null;
        int itemCount = listView.getItemCount();
        int pos = 0;
        
        for (pos = 0; pos < itemCount; pos++) {
            cardNode = (ContactTreeNode) listView.getNodeAt(pos);
            if ((cardNode.flags == 1) && (cardNode.synced)) {
                result = true;
                break;
            }
        }
        
        return result;
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare, so group 0 is cleared first to avoid duplicate
		// items.
		menu.removeGroup(0);

		MenuItem menuItem = menu.add(0, 1, 0, R.string.menu_add);
		menuItem.setIcon(R.drawable.ic_menu_add);
		if (hasSelectedContacts()){
			menuItem.setEnabled(true);
		} else {
			menuItem.setEnabled(false);
		}

		menuItem = menu.add(0, 2, 0, R.string.menu_discard);
		menuItem.setIcon(R.drawable.ic_menu_discard);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Return the list of selected emails and return to parent.
			returnSelectedEmails();
			break;
		case 2:
			// The picker is cancelled with no data returned.
			setResult(RESULT_CANCELED, null);
			finish();
			break;
		}

		return true;
	}

	/**
	 * Collects every chosen contact, sorts the formatted strings and returns them under
	 * email_addr. With none chosen the result is still RESULT_OK, but with no intent.
	 */
	private void returnSelectedEmails() {
		ContactTreeNode cardNode = null;
		String emailIdentity = null;
		ArrayList emailDestinations = new ArrayList();
		int itemCount = listView.getItemCount();
		for (int pos = 0; pos < itemCount; pos++) {
			cardNode = (ContactTreeNode) listView.getNodeAt(pos);
			if ((cardNode.flags == 1) && (cardNode.synced)) {
				emailIdentity = formatEmailAddress(cardNode.label, ((ContactPickerItem)cardNode).mailAddress);
				if (emailIdentity != null) {
					emailDestinations.add(emailIdentity);
				}
			}
		}

		if (emailDestinations.size() > 0) {
			Intent intent = new Intent();
			// Plain string sort, so named entries, which start with a quote, order by display
			// name.
			Collections.sort(emailDestinations);
			intent.putStringArrayListExtra("email_addr", emailDestinations);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_OK, null);
		}

		finish();
	}

	/**
	 * For example, "Ann" and "a@x" give "Ann"<a@x> with the name in quotes, and an empty name
	 * gives <a@x>. An empty name with an empty address gives null, and that contact is skipped.
	 */
	private String formatEmailAddress(String displayName, String emailAddress) {
		String senderCard = null;
		if (TextUtils.isEmpty(displayName)) {
			if (!TextUtils.isEmpty(emailAddress)) {
				senderCard = "<" + emailAddress + ">";
			}
		} else {
			senderCard = "\"" + displayName + "\"<" + emailAddress + ">";
		}
		return senderCard;
	}
}
