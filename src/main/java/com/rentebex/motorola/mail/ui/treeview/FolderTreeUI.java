/*
 * Base activity for screens that show an account's folders as a tree. loadFolders queries the root
 * folders and keeps rows of accepted kinds. loadSubFolders then queries each kept folder's
 * children depth-first and inserts them right after their parent, so the flat folders list ends up
 * in pre-order. Subclasses set projection, selection and sortOrder before loading, and choose
 * icons, extra selectable kinds and callbacks through the abstract hooks. A menu item starts the
 * folder sync service, and a receiver registered between onResume and onPause hears sync
 * broadcasts.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AccountNotFoundException;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.ContentHelper;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.provider.FolderKindChecker;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.ui.common.LockActivity;

import java.util.ArrayList;
import java.util.Vector;

public abstract class FolderTreeUI extends LockActivity {
	
	public static final String TAG = FolderTreeUI.class.getSimpleName();
	
	protected FolderListView folderList;
    /**
     * Flat list of FolderItem in display order. It is replaced on each loadFolders and handed by
     * reference to the list view.
     */
    protected ArrayList folders;
    protected ArrayList iconIds;

    /**
     * Set by subclasses before loading. Column 1 must be the display name, and selection must
     * contain exactly one "?" for the fixed argument.
     */
    protected String[] projection;
    protected String selection;
    protected String sortOrder;
    
    /**
     * Stays null when no account is found during onCreate.
     */
    protected ProtocolVersion folderService;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content view is set, as the window requires; subclasses call
        // setContentView only after super.onCreate.
        requestWindowFeature (Window.FEATURE_INDETERMINATE_PROGRESS);
        try {
            AccountSettings as = AccountSettings.getInstance(this);
            folderService = as.getProtocolVersion();
        } catch (AccountNotFoundException e1) {
            e1.printStackTrace();
        }
    }

	/**
	 * For each parent, queries the filter URI with the parent's id appended and inserts the
	 * accepted children right after the parent, one level deeper. Each parent's children are
	 * expanded recursively before the next parent is handled. For example, [P, Q] becomes [P, A,
	 * B, Q], then [P, A, A1, B, Q] once A's child A1 loads.
	 */
	public void loadSubFolders(final FolderItem[] parents) {
        for (FolderItem parent : parents) {
            // Looked up once. Inserts during this parent's loop only add entries after it, so
            // counting up from this index stays correct.
            int parentIndex = folders.indexOf(parent);

            Uri uri = ContentUris.withAppendedId(ContentHelper.FILTER_FOLDERS_URI, parent.id);
            
            Cursor cursor = getContentResolver().query(uri, projection, selection, 
                    new String[] {"rentebex:search_folder"}, sortOrder);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        Vector subFolders = new Vector(cursor.getCount());
                        do {
                            int folderType = cursor.getInt(cursor.getColumnIndex("folder_type"));
                            if (FolderKindChecker.isMailFolderType(folderType)
                                    || FolderKindChecker.isInboxType(folderType)
                                    || FolderKindChecker.isCalendarFolderType(folderType)
                                    || FolderKindChecker.isContactsFolderType(folderType)
                                    || FolderKindChecker.isTasksFolderType(folderType)
                                    || isSelectableType(folderType)) {
                                CharArrayBuffer buffer = new CharArrayBuffer(64);
                                cursor.copyStringToBuffer(1, buffer);
                                FolderItem folder = new FolderItem(this,
                                        cursor.getLong(cursor.getColumnIndex("_id")),
                                        parent.id, String.valueOf(buffer.data, 0, buffer.sizeCopied));
                                // parentId2 holds depth: a child of a root is 1, and its child is
                                // 2.
                                folder.parentId2 = parent.parentId2 + 1;
                                folder.folderType = folderType;
                                folder.unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
                                folder.flags = cursor.getInt(cursor.getColumnIndex("auto_sync"));
                                folder.sortOrder = cursor.getInt(cursor.getColumnIndex("star_mark"));
                                if (ContentHelper.isFolderKindSyncable(folderType))
                                    folder.synced = (folder.flags != 0);
                                else
                                    folder.synced = false;
                                folder.starred = (folder.sortOrder == 1);
                                folder.index = getIconType(folder);
                                // Fires once per accepted child, before insertion; root rows
                                // loaded by loadFolders never trigger it.
                                onFolderAdded(folder);
                                // Children follow their parent in the flat list, in cursor order
                                parentIndex++;
                                folders.add(parentIndex, folder);
                                subFolders.add(folder);
                            }
                        } while (cursor.moveToNext());
                        // Recursion stops at folders whose query returns no accepted rows, so
                        // depth follows the stored hierarchy.
                        if (subFolders.size() > 0) {
                            FolderItem[] froots = new FolderItem[subFolders.size()];
                            for (int i = 0; i < subFolders.size(); i++) {
                                froots[i] = (FolderItem) subFolders.get(i);
                            }
                            loadSubFolders(froots);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

	/**
	 * Resets folders, loads roots at depth 0 with parent id 0, reports them, and then loads their
	 * descendants. A null or empty cursor leaves folders empty and calls no hook.
	 */
	public void loadFolders() {
		if (folders != null) {
			folders.clear();
			folders = null;
		}
		folders = new ArrayList();
		Cursor cursor = getContentResolver().query(ContentHelper.ROOT_FOLDERS_URI, projection, selection, 
                new String[] {"rentebex:search_folder"}, sortOrder);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					Vector rootFolders = new Vector(cursor.getCount());
					do {
						int folderType = cursor.getInt(cursor.getColumnIndex("folder_type"));
						// A row is kept if any FolderKindChecker test matches or the subclass
						// accepts its type; a dropped row's subtree is never queried.
						if (FolderKindChecker.isMailFolderType(folderType) 
						        || FolderKindChecker.isInboxType(folderType)
						        || FolderKindChecker.isCalendarFolderType(folderType)
                                || FolderKindChecker.isContactsFolderType(folderType)
                                || FolderKindChecker.isTasksFolderType(folderType)
                                || isSelectableType(folderType)) {
                            CharArrayBuffer buffer = new CharArrayBuffer(64);
                            cursor.copyStringToBuffer(1, buffer);
                            FolderItem folder = new FolderItem(this,
                                    cursor.getLong(cursor.getColumnIndex("_id")),
                                    0L, String.valueOf(buffer.data, 0, buffer.sizeCopied));
                            folder.parentId2 = 0;
                            folder.folderType = folderType;
                            folder.unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
                            folder.flags = cursor.getInt(cursor.getColumnIndex("auto_sync"));
                            folder.sortOrder = cursor.getInt(cursor.getColumnIndex("star_mark"));
                            if (ContentHelper.isFolderKindSyncable(folderType))
                                folder.synced = (folder.flags != 0);
                            else
                                folder.synced = false;
                            folder.starred = (folder.sortOrder == 1);
                            folder.index = getIconType(folder);
                            folders.add(folder);
                            // Type 4 rows appear in the list but are neither reported nor queried
                            // for sub-folders.
                            if (folderType != 4)
                                rootFolders.add(folder);
                        }
					} while (cursor.moveToNext());
					// Subclasses see the roots before any sub-folder has been inserted.
					onFoldersLoaded(rootFolders);
                    // Load sub-folders
                    if (rootFolders.size() > 0) {
                        FolderItem[] froots = new FolderItem[rootFolders.size()];
                        for (int i = 0; i < rootFolders.size(); i++) {
                            froots[i] = (FolderItem) rootFolders.get(i);
                        }
                        loadSubFolders(froots);
                    }
				}
			} finally {
				cursor.close();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	void setRefreshing(boolean refresh) {
	    // Shows or hides the title-bar spinner enabled by the feature requested in onCreate.
	    setProgressBarIndeterminateVisibility(refresh);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final int base = Menu.FIRST;
        MenuItem item;
        // Both the item's id and its group are Menu.FIRST, which onPrepareOptionsMenu and
        // onOptionsItemSelected rely on.
        item = menu.add(base, base, Menu.NONE, R.string.refresh_folders);
        item.setIcon(R.drawable.ic_menu_refresh).setAlphabeticShortcut('s');
        return super.onCreateOptionsMenu(menu);
    }

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
	    // Checked each time the menu opens, so a refresh cannot start while sync commands are
	    // pending.
	    if (isSyncing()) {
	        menu.setGroupEnabled(Menu.FIRST, false);
	    } else {
	        menu.setGroupEnabled(Menu.FIRST, true);
	    }
	    return super.onPrepareOptionsMenu(menu);
	}

    private boolean isSyncing() {
	    boolean syncing = MailProviderUtils.hasPendingSyncCommands(getContentResolver(), 2);
	    return syncing;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case Menu.FIRST:
            requestSync();
            break;
        default:
            break;
        }
        // Reports every item as handled, including ids this class does not recognize.
        return true;
    }

    private void requestSync() {
        // Setting the package limits the intent to a service inside this app.
        startService(new Intent("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS").setPackage(getPackageName()));
    }

    @Override
	protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(syncReceiver);
	}
	
    /**
     * Created once with the activity and reused on every resume.
     */
    private BroadcastReceiver syncReceiver = new FolderChangeReceiver(this);

	@Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_STARTED");
        filter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_FAILED");
        filter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_DONE");
        filter.addAction("com.rentebex.motorola.mail.intent.action.FOLDER_CHANGES_OCCURRED");
        // Registered on every resume, so broadcasts are received only while the activity is in the
        // foreground.
        registerReceiver(syncReceiver, filter);
	}

	public abstract void refreshList();
	public abstract void onFolderAdded(FolderItem folder);
	public abstract void onFoldersLoaded(Vector folders);
	/**
	 * Lets a subclass accept folder types beyond the mail, inbox, calendar, contacts and tasks
	 * kinds.
	 */
	public abstract boolean isSelectableType(int folderType);
	/**
	 * Called after folderType and synced are set; the result is stored in index.
	 */
	public abstract int getIconType(FolderItem folder);
}
