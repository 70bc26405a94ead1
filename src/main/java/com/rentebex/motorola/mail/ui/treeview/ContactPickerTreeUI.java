/*
 * Loads contact folders and their contacts into one flat list, `items`, for a tree picker.
 * loadFolders queries the folders provider with the subclass's projection, selection and
 * sortOrder, and binds the placeholder to a fixed folder id to exclude. Each accepted folder
 * becomes a ContactTreeNode with depth 0 and flags 2. loadContactsForFolders then inserts each
 * folder's contacts as ContactPickerItem rows, with flags 1 and depth 1, directly after that
 * folder, and drops folders that have no matching contact. Subclasses supply the query fields and
 * the four abstract hooks.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.rentebex.motorola.mail.engine.AccountNotFoundException;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.provider.EasContactsFolders;
import com.rentebex.motorola.mail.provider.FolderKindChecker;
import com.rentebex.motorola.mail.ui.common.LockActivity;

import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.CRC32;

public abstract class ContactPickerTreeUI extends LockActivity {
public static final String TAG = FolderTreeUI.class.getSimpleName();
	
	protected FolderListView listView;
	protected String selection;
	protected String[] projection;
	protected String sortOrder;
	protected ArrayList items;
	
	protected String contactSelection;
	protected String[] contactProjection;
	protected String contactSortOrder;
	protected ArrayList icons;
	
	/**
	 * Stays null when no account is found, because the exception is only printed.
	 */
	protected ProtocolVersion account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		try {
			AccountSettings settings = AccountSettings.getInstance(this);
			account = settings.getProtocolVersion();
		} catch (AccountNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void loadContactsForFolders(ContactTreeNode[] folders) {
		for (ContactTreeNode folder: folders) {
			// The index is looked up for each folder because inserting or removing rows for
			// earlier folders shifts the later positions.
			int parentPos = items.indexOf(folder);

			// The folder id is quoted as a string literal. The subclass filter is parenthesised
			// and ANDed with it.
			String selectContacts = "folder_id = " + "\"" + folder.folderId + "\"";
			if (!(TextUtils.isEmpty(contactSelection))) {
				selectContacts = "(" + contactSelection + ") AND folder_id = " + "\"" + folder.folderId + "\"";
			}

			Cursor c = getContentResolver().query(EasContacts.CONTENT_URI, contactProjection,
					selectContacts, null, contactSortOrder);
			if (null != c) {
				// A folder with no matching contacts is taken out of the list, and the cursor loop
				// below then adds nothing.
				if (c.getCount() == 0) {
					items.remove(parentPos);
				}

				try {
					if (c.moveToFirst()) {
						// Pre-increment puts contacts right after their folder in cursor order: a
						// folder at 3 gets contacts at 4, 5, 6.
						int position = parentPos;
						do {
							CharArrayBuffer charBuf = new CharArrayBuffer(64);
							int isSortedColIdx = c.getColumnIndex("file_as");
							c.copyStringToBuffer(isSortedColIdx, charBuf);
							String contactStr = c.getString(c.getColumnIndex("item_id"));
							// Rows without an item id produce no list entry.
							if (contactStr != null) {
								// Contact node ids are derived from the CRC32 of the item id
								byte bytes[] = contactStr.getBytes();
								CRC32 crc = new CRC32();
								crc.update(bytes);
								long id = crc.getValue();

								ContactPickerItem item = new ContactPickerItem(this,
										id,
										folder.nodeId,
										String.valueOf(charBuf.data, 0, charBuf.sizeCopied));
								item.depth = folder.depth + 1;
								item.folderType = -1;
								item.flags = 1;
								item.contactName = c.getString(c.getColumnIndex("file_as"));
								// Takes the first non-empty of email1, email2 and email3, and
								// falls back to "".
								String emailAddr;
								emailAddr = c.getString(c.getColumnIndex("email1"));
								if (!TextUtils.isEmpty(emailAddr)) {
									item.mailAddress = emailAddr;
								} else {
									emailAddr = c.getString(c.getColumnIndex("email2"));
									if (!TextUtils.isEmpty(emailAddr)) {
										item.mailAddress = emailAddr;
									} else {
										emailAddr = c.getString(c.getColumnIndex("email3"));
										if (!TextUtils.isEmpty(emailAddr)) {
											item.mailAddress = emailAddr;
										} else {
											item.mailAddress = "";
										}
									}
								}
								// Contacts start with synced false; the picker view reads synced
								// on contact rows when it collects results.
								item.synced = false;
								item.index = getIconType(item);
								onFolderLoaded(item);
								items.add(++position, item);
							}
						} while (c.moveToNext());
					}
				} finally {
					c.close();
				}
			}
		}
	}
	
	/**
	 * Any earlier list is cleared and replaced, so a reload starts from scratch.
	 */
	public void loadFolders() {
		if (null != items) {
			items.clear();
			items = null;
		}

		items = new ArrayList();

		ContentResolver resolver = getContentResolver();
		Cursor c = resolver.query(EasContactsFolders.CONTENT_URI, projection,
				selection,
				new String[]{"rentebex:search_folder"}, sortOrder);
		if (null != c) {
			try {
				if (c.moveToFirst()) {
					int count = c.getCount();
					Vector all = new Vector(count);
					do {
						int type = c.getInt(c
								.getColumnIndex("folder_type"));
						// continue in a do-while still evaluates c.moveToNext(), so skipped rows
						// do not stall the loop.
						if (!FolderKindChecker.isMailFolderType(type)
								&& !FolderKindChecker.isInboxType(type)
								&& !FolderKindChecker.isCalendarFolderType(type)
								&& !FolderKindChecker.isContactsFolderType(type)
								&& !FolderKindChecker.isTasksFolderType(type)
								&& !isSelectable(type)) {
							continue;
						}

						CharArrayBuffer charBuf = new CharArrayBuffer(64);
						// Column 1 is read by position, so the projection must list the display
						// name second.
						c.copyStringToBuffer(1, charBuf);
						ContactTreeNode item = new ContactTreeNode(this,
								c.getLong(c.getColumnIndex("_id")),
								0,
								String.valueOf(charBuf.data, 0, charBuf.sizeCopied));

						item.depth = 0;
						item.folderType = type;
						item.flags = 2;
						item.folderId = c.getString(c.getColumnIndexOrThrow("folder_id"));
						item.synced = false;
						item.index = getIconType(item);
						items.add(item);
						// Type 4 folders are listed but left out of `all`, so their contacts are
						// never loaded and they are never removed for being empty.
						if (type != 4) {
							all.add(item);
						}
					} while (c.moveToNext());
					// The hook sees the folder list before contacts are inserted; an empty cursor
					// passes null instead.
					onFoldersLoaded(all);

					if (all.size() > 0) {
						ContactTreeNode[] folders = new ContactTreeNode[all.size()];
						for (int idx = 0; idx < all.size(); idx++) {
							folders[idx] = (ContactTreeNode) all.get(idx);
						}

						loadContactsForFolders(folders);
					}
				} else {
					onFoldersLoaded(null);
				}
			} finally {
				c.close();
			}
		}
	}
	
	public abstract void onFolderLoaded(ContactTreeNode item);

	public abstract void onFoldersLoaded(Vector all);

	public abstract boolean isSelectable(int type);

	public abstract int getIconType(ContactTreeNode item);
}
