/*
 * Shows mail as one of four modes kept in viewMode: 0 is the folder list, 1 is the single-message
 * detail pane, 2 is a multi-select edit list and 3 is a search result list. Lists and detail sit
 * in a ViewSwitcher, and switchView2 moves between them. Menu and context-menu items share numeric
 * ids that handleMenuItem dispatches to composer, calendar, task and move activities, sync
 * intents, or dialogs built in showDialogById. Edits go to the content provider or
 * SyncControllerService and are followed by cursorController.requery and refreshTitle. A receiver
 * registered in onCreate feeds sync, fetch and attachment broadcasts into the onXxx handlers. List
 * reloads run on a background HandlerThread through MailListView.scheduleRefresh, and onPause and
 * onResume carry folder, view mode and edit selection through default shared preferences.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.engine.AccountNotFoundException;
import com.rentebex.motorola.mail.engine.AccountSetup2;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.AttachmentUtils;
import com.rentebex.motorola.mail.engine.ContentHelper;
import com.rentebex.motorola.mail.engine.FolderUris;
import com.rentebex.motorola.mail.engine.SearchFolderSync;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.paypal.util.PayPalUse;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.CategoryPickerDialog;
import com.rentebex.motorola.mail.ui.common.FilterDialog;
import com.rentebex.motorola.mail.ui.calendar.EditEvent;
import com.rentebex.motorola.mail.ui.tasks.TasksEditActivity;
import com.rentebex.motorola.mail.ui.treeview.ChangeTabFolderActivity;
import com.rentebex.motorola.mail.ui.treeview.MoveTabFolderActivity;

import java.text.DateFormat;

import junit.framework.Assert;

public class MainView extends AbstractMailActivity {
	public static final String TAG = MainView.class.getSimpleName();
	
	/**
	 * Columns in a fixed order, with each trailing comment giving that column's cursor index; any
	 * code that reads these columns by position depends on this order, so new columns belong at
	 * the end.
	 */
	static final String[] LIST_PROJECTION = { 
	    "_id",
	    "folder_type",             // 1
	    "display_from",            // 2
	    "display_to",              // 3
	    "to_message",              // 4
	    "from_message",            // 5
	    "cc",                      // 6
	    "bcc",                     // 7
	    "subject",                 // 8
	    "body_truncated",          // 9
	    "body_type",               // 10
	    "date_received",           // 11
	    "read",                    // 12
	    "importance",              // 13
	    "info_bits",               // 14
	    "sync_dirty",              // 15
	    "message_type",            // 16
	    "flag_status",             // 17
	    "mime_size",               // 18
	    "folder_rowid",            // 19
	    "delete_sync_on_server",   // 20
	    "categories_index",        // 21
	    "reply_action"             // 22
	};
	
	/**
	 * Search state; its isNewSearch() is true when no search result is being shown, and much of
	 * the menu, title and back-key logic branches on it.
	 */
	SearchController viewState;
	CursorController cursorController;
	private boolean refreshPending;
	/**
	 * Set to sortKey each time the sort dialog opens, so the dialog's listeners start from the
	 * sort currently in effect.
	 */
	int pendingSortIndex;
	/**
	 * Posts work to the background thread started in onCreate; onDestroy sets it to null, and
	 * postRefresh checks for that.
	 */
	Handler workerHandler;
    private Looper workerLooper;
    private AlertDialog editDialog;
    private ViewSwitcher viewSwitcher;
    MailListView listView;
    DetailView detailView;
    View emptyView;
    /**
     * 0 list, 1 detail, 2 edit, 3 search; for 0 and 1 it also equals the ViewSwitcher child index,
     * which switchView2 compares against getDisplayedChild.
     */
    int viewMode;
    /**
     * -100 stands for the combined all-mail view and -1 is only the value before the first folder
     * is chosen; setCurrentFolder maps an incoming -1 to -100.
     */
    long currentFolderRowId;
    /**
     * Last folder shown that was not the search folder, so the title and the back key can return
     * to it after a search; onPause saves this value, not currentFolderRowId.
     */
    long previousFolderRowId;
    /**
     * folder_type of the current folder as read by setCurrentFolder, or -100 in the combined view;
     * menus, delete prompts and flagging branch on it.
     */
    int folderKind;
    SharedPreferences prefs;
    private ProgressDialog loadingDialog;
    private ProgressDialog searchDialog;
    private ProgressDialog cancelDialog;
    private AlertDialog alertDialog;
    private FilterDialog filterDialog;
    private CategoryPickerDialog selectorDialog;
    RefreshHandler refreshHandler;
    MessageListAdapter listAdapter;
    AttachmentRowHolder detailAdapter;
    private BroadcastReceiver syncReceiver;
    /**
     * Set to true when the canceling progress dialog is shown.
     */
    boolean cancelRequested;
    /**
     * True only between onResume and onPause; the sync broadcast handlers refresh the list only
     * while it is set.
     */
    private boolean resumed;
    /**
     * True when the account's protocol version is at least ProtocolVersion.EXTENDED; it controls
     * the download-manager item and flagging, and htmlAvailable is its negation.
     */
    boolean downloadManagerEnabled;
    String[] flagOptions;
    SelectionState selection;
    DateFormat dateFormat;
    
    /**
     * Sort, filter and search text for the list; onResume resets all three whenever a list reload
     * is pending.
     */
    int sortKey = 0;
    int filterIndex = 0;
    String searchQuery = null;
    
    private boolean htmlAvailable = false;
    private boolean deleteSyncOnServer = false;
    /**
     * -1 when no edit mode is set; passed to selection.setMode on entering view 2 and saved with
     * the selected ids.
     */
    int editMode = -1;
    /**
     * pendingRestore and pendingRefresh are not read or written anywhere in this class.
     */
    private boolean pendingRestore = false;
    private boolean pendingRefresh = false;

	/**
	 * Turns every message whose read column is 2 into read=1 with one bulk update on the
	 * server-messages URI.
	 */
	public void commitTempRead(ContentResolver paramContentResolver) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("read", Integer.valueOf(1));
		paramContentResolver.update(MessagesContract.SERVER_MESSAGES_URI, localContentValues, "read=2", null);
	}

	/**
	 * Asks SearchFolderSync on every call, so each comparison against the search folder runs a
	 * lookup.
	 */
	final long getSearchFolderRowId() {
		return SearchFolderSync.getSearchFolderId(getContentResolver());
	}
	
	/**
	 * Returns the display name used as the title; with either folder id at -100 it returns the
	 * all-mail string, and while the search folder is current it returns the previous folder's
	 * name so search results keep their origin's title.
	 */
	final String getFolderTitle() {
		String str = null;
		Cursor localCursor = null;
		if (this.currentFolderRowId == -100L || this.previousFolderRowId == -100L) {
			str = getResources().getString(R.string.all_mail_box);
			return str;
		}
		// Null comes back when the folder row no longer exists or the query fails; refreshTitle
		// treats that null as a vanished folder and falls back to the combined view.
		if (this.currentFolderRowId != getSearchFolderRowId()) {
			localCursor = getContentResolver().query(FoldersContract.FOLDERS_URI, new String[] { "display_name" }, "_id=" + this.currentFolderRowId, null, null);
			if (localCursor != null) {
				try {
					if (localCursor.moveToFirst()) {
						str = localCursor.getString(0);
					}
					return str;
				} finally {
					localCursor.close();
				}
			}
		} else {
			localCursor = getContentResolver().query(FoldersContract.FOLDERS_URI, new String[] { "display_name" }, "_id=" + this.previousFolderRowId, null, null);
			if (localCursor != null) {
				try {
					if (localCursor.moveToFirst()) {
						str = localCursor.getString(0);
					}
					return str;
				} finally {
					localCursor.close();
				}
			}
		}
		return str;
	}	
	
	/**
	 * Replacing the stored intent lets onResume, which reads getIntent(), act on the new request;
	 * onResume later clears it so each intent is handled once.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	/**
	 * The intent argument is ignored; a PermissionChecker is posted to the worker thread, and the
	 * null check skips this once onDestroy has cleared the handler.
	 */
	private void postRefresh(Intent paramIntent) {
		if (workerHandler != null)
			workerHandler.post(new PermissionChecker(this));
	}	
	
	/**
	 * Item ids match those added in onPrepareOptionsMenu and onCreateContextMenu; the method
	 * returns true for every id, including ones it does not handle.
	 */
	public boolean handleMenuItem(MenuItem paramMenuItem) {
	    boolean bool = true;
	
	    switch (paramMenuItem.getItemId()) {
	      default:
	        break;
	      case 27:
	        // Calendar folder from preferences, -1 when none was chosen; the new event runs from
	        // now to one hour later (3600000 ms), e.g. begin 1000000 gives end 4600000.
	        long folderId = prefs.getLong("preference_current_calendar_folder", -1L);
	        long l2 = System.currentTimeMillis();
	        long l3 = l2 + 3600000L;
	        
	        Cursor cursor = getCursorAt(getSelectedPosition());
	        // isBeforeFirst() rejects a cursor that is not positioned on a row, so the _id read
	        // below is always from a real message.
	        if ((cursor != null) && (!cursor.isBeforeFirst())) {
	        	Intent paramMenuItem8 = new Intent(this, EditEvent.class);
	        	paramMenuItem8.setAction("android.intent.action.VIEW");
	        	paramMenuItem8.putExtra("beginTime", l2);
	        	paramMenuItem8.putExtra("endTime", l3);
	        	paramMenuItem8.putExtra("FolderRowId", folderId);
	        	paramMenuItem8.putExtra("is_make_event", true);
	        	paramMenuItem8.putExtra("make_event_mail_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
	        	startActivity(paramMenuItem8);
	        }
	        break;
	      case 28:
	        // Same pattern as the event case, using the saved task folder and passing the message
	        // id as make_task_mail_id.
	        long taskFolderId = prefs.getLong("preference_task_current_folder", -1L);
	        Cursor taskCursor = getCursorAt(getSelectedPosition());
	        if ((taskCursor != null) && (!taskCursor.isBeforeFirst())) {
	        	Intent taskIntent = new Intent(this, TasksEditActivity.class);
	        	taskIntent.putExtra("FolderRowId", taskFolderId);
	        	taskIntent.putExtra("is_make_task", true);
	        	taskIntent.putExtra("make_task_mail_id", taskCursor.getLong(taskCursor.getColumnIndexOrThrow("_id")));
	        	startActivity(taskIntent);
	        }
	        break;
	      case 1:
	      	Intent newMessageIntent = new Intent(this, Composer.class).setAction(Composer.ACTION_NORMAL_MESSAGE);
	    	startActivity(newMessageIntent);
	    	break;
	      case 2:
	        // Without a network only a toast is shown; otherwise a SYNC_ITEMS service intent for
	        // kind 2 is sent to this package.
	        if (false == ErrorMessages.isNetworkAvailable(this)) {
	          Toast.makeText(this, getString(R.string.error_network_disconnect), 0).show();
	        }
	        else {
	            // In the combined view no FolderRowId extra is sent; in a single folder the
	            // current row id is added to the request.
	            if (this.currentFolderRowId == -100L) {
	              Intent syncIntent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
	              syncIntent.putExtra("FolderKind", 2);
	              syncIntent.putExtra("RunImmediately", true);
	              startService(syncIntent.setPackage(getPackageName()));
	            } else {
	              Intent syncIntent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
	              syncIntent.putExtra("FolderKind", 2);
	              syncIntent.putExtra("FolderRowId", this.currentFolderRowId);
	              syncIntent.putExtra("RunImmediately", true);
	              startService(syncIntent.setPackage(getPackageName()));
	            }
	        }
	        break;
	      case 3:
	    	  Intent changeFolderIntent = new Intent(this, ChangeTabFolderActivity.class);
	    	  // The folder picker receives this selection so it lists only folders of kind 1 or 2.
	    	  changeFolderIntent.putExtra("FILTER_CLAUSE", "folder_kind=2 OR folder_kind=1");
	    	  changeFolderIntent.putExtra("FolderRowId", this.currentFolderRowId);
	    	  startActivity(changeFolderIntent);
	          break;
	      case 4:
	        Intent settingsIntent = new Intent(this, SettingsActivity.class);
	        startActivity(settingsIntent);
	        break;
	        /////// reply ////////
	      case 5:
	        // Reply: To comes from getReplyAddress, which prefers reply_to over from_message, and
	        // is left out when that address is null or empty.
	        Cursor currentCursor5 = getCursorAt(getSelectedPosition());
	        if ((currentCursor5 != null) && (!currentCursor5.isBeforeFirst())) {
	        	Intent paramMenuItem5 = new Intent(this, Composer.class);
	        	paramMenuItem5.setAction(Composer.ACTION_REPLY);
	        	paramMenuItem5.putExtra("original_rid", 
	        			 currentCursor5.getLong(currentCursor5.getColumnIndexOrThrow("_id")));
	        	paramMenuItem5.putExtra("Subject", currentCursor5.getString(currentCursor5.getColumnIndex("subject")));
	        	
	        	String toReply = getReplyAddress(currentCursor5.getLong(currentCursor5.getColumnIndexOrThrow("_id")));
	        	if (toReply != null && toReply.length() > 0)
	        		paramMenuItem5.putExtra("To", toReply);
	        	startActivity(paramMenuItem5);
	        }
	        break;
	        /////// reply all ////////
	      case 6:
	        Cursor paramMenuItem6Cursor = getCursorAt(getSelectedPosition());
	        if ((paramMenuItem6Cursor != null) && (!paramMenuItem6Cursor.isBeforeFirst())) {
	        	Intent paramMenuItem6 = new Intent(this, Composer.class);
	        	paramMenuItem6.setAction(Composer.ACTION_REPLY_ALL);
	        	// Reply all: To keeps the original recipients, From carries the reply address and
	        	// Cc the original cc list.
	        	paramMenuItem6.putExtra("To", paramMenuItem6Cursor.getString(paramMenuItem6Cursor.getColumnIndexOrThrow("to_message")));
	        	paramMenuItem6.putExtra("From", getReplyAddress(paramMenuItem6Cursor.getLong(paramMenuItem6Cursor.getColumnIndexOrThrow("_id"))));
	        	paramMenuItem6.putExtra("Cc", paramMenuItem6Cursor.getString(paramMenuItem6Cursor.getColumnIndexOrThrow("cc")));
	        	paramMenuItem6.putExtra("Subject", paramMenuItem6Cursor.getString(paramMenuItem6Cursor.getColumnIndexOrThrow("subject")));
	        	paramMenuItem6.putExtra("original_rid", paramMenuItem6Cursor.getLong(paramMenuItem6Cursor.getColumnIndexOrThrow("_id")));
	        	startActivity(paramMenuItem6);
	        }
	        break;
	      case 7:
	    	// getSelectedItemRowId returns Long.MIN_VALUE when no row is selected; deleteItem then
	    	// deletes nothing directly.
	    	deleteItem(getSelectedItemRowId());
	        break;
	      case 8:
	    	// In the combined view the source folder comes from the message's own folder_rowid,
	    	// because currentFolderRowId is -100; the move is skipped when no row is selected.
	    	long currentFolderRid3 = getSelectedItemRowId();
	        if (this.currentFolderRowId == -100L) {
	          long currentFolderRid4 = getSelectedFolderRowId();
	          if (currentFolderRid4 != -9223372036854775808L)
	        	  startMoveActivity(new long[] { currentFolderRid3 }, currentFolderRid4);
	        } else {
	        	startMoveActivity(new long[] { currentFolderRid3 }, this.currentFolderRowId);
	        }
	        break;
	      case 9:
	        Cursor paramMenuItem7Cursor = getCursorAt(getSelectedPosition());
	        if ((paramMenuItem7Cursor != null) && (!paramMenuItem7Cursor.isBeforeFirst())) {
	        	Intent paramMenuItem7 = new Intent(this, Composer.class);
	        	paramMenuItem7.setAction(Composer.ACTION_FORWARD);
	        	paramMenuItem7.putExtra("Subject", paramMenuItem7Cursor.getString(paramMenuItem7Cursor.getColumnIndexOrThrow("subject")));
	        	paramMenuItem7.putExtra("original_rid", paramMenuItem7Cursor.getLong(paramMenuItem7Cursor.getColumnIndexOrThrow("_id")));
	        	paramMenuItem7.putExtra("importance", paramMenuItem7Cursor.getString(paramMenuItem7Cursor.getColumnIndexOrThrow("importance")));
	        	startActivity(paramMenuItem7);
	        }
	        break;
	      case 10:
	        markItemRead(getSelectedItemRowId(), true);
	        break;
	      case 11:
	        markItemRead(getSelectedItemRowId(), false);
	        break;
	      case 12:
	        showEditMenu();
	        break;
	      case 13:
	        deleteSelectedItems();
	        break;
	      case 14:
	        // Moves every id in the edit selection, with the current folder as source.
	        startMoveActivity(ErrorMessages.toLongArray(this.selection.selectedIds), this.currentFolderRowId);
	        break;
	      case 15:
	    	  //start new search view
	    	  checkSyncAndCompose();
		      break;	        
	      case 16:
			// Both branches sync the selected row id; leaving any non-list view also returns to
			// the list.
			if (viewMode == 0) {
				syncFolder(getSelectedItemRowId());
			} else {
				syncFolder(getSelectedItemRowId());
				switchView2(0, -1);
			}
	        break;
	      case 17:
	        showDialogFor(0);
	        break;
	      case 18:
	        // Items 18 and 19 open the edit list with edit mode 0 or 1, which
	        // SelectionState.setMode receives.
	        switchView2(2, 0);
	        break;
	      case 19:
	    	  switchView2(2, 1);
	    	  break;	        
	      case 29:
	        Intent paramMenuItem12 = new Intent(this, UNCDownloadManagerActivity.class);
	        startActivity(paramMenuItem12);
	        break;
	      case 23:
	        if (false == ErrorMessages.isNetworkAvailable(this)) {
	          Toast.makeText(this, getString(R.string.error_network_disconnect), 0).show();
	        }
	        else {
	            // Fetches the body only when the row's mime_size is 0, the same condition
	            // onPrepareOptionsMenu uses to enable this item; the detail pane then reloads the
	            // message.
	            Cursor paramMenuItem13Cursor = getCursorAt(getSelectedPosition());
	            if ((paramMenuItem13Cursor != null) && (!paramMenuItem13Cursor.isBeforeFirst())) {
	                long paramMenuItem13 = paramMenuItem13Cursor.getLong(paramMenuItem13Cursor.getColumnIndexOrThrow("_id"));
	                long paramMenuItem15 = paramMenuItem13Cursor.getLong(paramMenuItem13Cursor
	                    .getColumnIndexOrThrow("mime_size"));
	                if (paramMenuItem15 == 0L) {
	                  if (paramMenuItem13 != -1L)
	                	  SyncControllerService.fetchMessageBody(this, paramMenuItem13, true, true);
	                  this.detailView.loadItem(paramMenuItem13);
	                }
	            }
	        }
	        break;
	        
	      case 24:
	        // Dialog ids: 7 sort, 9 category picker, 8 filter.
	        showDialogFor(7);
	        break;
	      case 26:
	        showDialogFor(9);
	        break;	        
	      case 25:
	        showDialogFor(8);
	        break;
	    }
	    return bool;
	}

	/**
	 * With read_sync_on_server set the change goes through markUnreadSynced, otherwise through
	 * markReadDirty; then the list is requeried, an open detail pane refreshes after 500 ms, the
	 * title count updates and the widget update broadcast is sent.
	 */
	public void markItemRead(long itemId, boolean bRead) {
		if (this.prefs.getBoolean("read_sync_on_server", false)) {
			SyncControllerService.markUnreadSynced(getApplicationContext(), new long[] { itemId }, bRead);
		} else {
			SyncControllerService.markReadDirty(getApplicationContext(), new long[] { itemId }, bRead);
		}
		this.cursorController.requery();
		if (this.viewMode == 1) {
			this.detailView.scheduleRefresh(500);
		}
		refreshTitle("messageMarkRead()");
		Intent localIntent = new Intent();
		localIntent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
		sendBroadcast(localIntent);
	}

	/**
	 * Same steps as markItemRead for many ids, but it always returns to the list view afterwards.
	 */
	private void markItemsRead(long[] itemIds, boolean bRead) {
		if (this.prefs.getBoolean("read_sync_on_server", false)) {
			SyncControllerService.markUnreadSynced(getApplicationContext(), itemIds, bRead);
		} else {
			SyncControllerService.markReadDirty(getApplicationContext(), itemIds, bRead);
		}
		this.cursorController.requery();
		switchView2(0, -1);
		refreshTitle("messageMarkRead()");
		Intent localIntent = new Intent();
		localIntent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
		sendBroadcast(localIntent);
	}

	void markSelectedRead(boolean markRead) {
		markItemsRead(ErrorMessages.toLongArray(this.selection.selectedIds), markRead);
	}

	/**
	 * Hands the ids and destination folder to SyncControllerService.fetchItems, then requeries and
	 * recounts the title.
	 */
	private void moveItems(long[] itemIds, long folderRowId) {
		SyncControllerService.fetchItems(this, itemIds, folderRowId);
		this.cursorController.requery();
		refreshTitle("messageMove");
	}

	/**
	 * Deletes rows from the server-messages URI; when the requery leaves no rows, the detail pane
	 * has nothing to show, so the view falls back to the list. The null check covers broadcasts
	 * arriving after onDestroy.
	 */
	private void deleteLocally(String where, String[] whereArgs) {
		getContentResolver().delete(MessagesContract.SERVER_MESSAGES_URI, where, whereArgs);
		if ((this.cursorController != null) && (this.cursorController.requery() <= 0)) {
			switchView2(0, -1);
		}
		refreshTitle("messageLocalDelete");
	}

	/**
	 * Flags rows with delete_sync_on_server=1 instead of removing them, then asks widgets to
	 * update.
	 */
	private void markDeletedOnServer(String where, String[] whereArgs) {
		ContentValues cvToUpdate = new ContentValues();
		cvToUpdate.put("delete_sync_on_server", Integer.valueOf(1));
		getContentResolver().update(MessagesContract.MESSAGES_URI, cvToUpdate, where, whereArgs);
		Intent localIntent = new Intent();
		localIntent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
		sendBroadcast(localIntent);
	}

	/**
	 * The first argument is used as the SQL selection exactly as given and the second as selection
	 * args; deleteSelectedItems passes the ErrorMessages.joinIds result here, so that result must
	 * be a full where clause.
	 */
	final void deleteItems(String where, String[] itemIds) {
	    if (this.prefs.getBoolean("delete_sync_on_server", false))
	      markDeletedOnServer(where, itemIds);
	    else
	      getContentResolver().delete(MessagesContract.MESSAGES_URI, where, itemIds);

	    if (this.cursorController.requery() <= 0)
	      switchView2(0, -1);

	    refreshTitle("messageDelete");
	}
	
	/**
	 * Request code 1; onActivityResult reads the ids back from the KEY_SHARED_DATA bundle and the
	 * destination from FolderRowId.
	 */
	void startMoveActivity(long[] itemIds, long rowId) {
		Intent paramArrayOfLong = new Intent(this, MoveTabFolderActivity.class);

		paramArrayOfLong.putExtra("FILTER_CLAUSE", "folder_kind=2 OR folder_kind=1");
		paramArrayOfLong.putExtra("FolderRowId", rowId);
		
		Bundle localBundle = new Bundle();
		localBundle.putLongArray("ItemRowIds", itemIds);
		paramArrayOfLong.putExtra("KEY_SHARED_DATA", localBundle);
		
		startActivityForResult(paramArrayOfLong, 1);
	}

	/**
	 * Folder kind 4 always asks for confirmation, as does the ask_delete preference (default
	 * true); only with neither is a valid id deleted at once. The dialog looks up the selected id
	 * itself through showDialogFor.
	 */
	private void deleteItem(long selItemRid) {
        if (4 == this.folderKind) {
            showDialogFor(3);
          }
          else if (this.prefs.getBoolean("ask_delete", true)) {
            showDialogFor(3);
          }
          else if (selItemRid != -9223372036854775808L){
            deleteItems("_id=" + selItemRid, null);
          }
	}

	/**
	 * Same confirmation rules as deleteItem, with dialog 4 for the whole selection; a direct
	 * delete also returns to the list.
	 */
	final void deleteSelectedItems()
	{
	    if (4 == this.folderKind) {
	        showDialogFor(4);
	      }
	      else if (this.prefs.getBoolean("ask_delete", true)) {
	        showDialogFor(4);
	      }
	      else {
	        String itemIds = ErrorMessages.joinIds(ErrorMessages.toLongArray(this.selection.selectedIds));
	        if (!TextUtils.isEmpty(itemIds)) {
	          deleteItems(itemIds, null);
	        }
	        switchView2(0, -1);
	      }
	}

	/**
	 * The worker thread and handler are created before super.onCreate, so postRefresh works from
	 * the first resume; without an active account the wizard starts and the activity finishes
	 * without building any views.
	 */
	protected void onCreate(Bundle paramBundle) {
		this.resumed = false;
		this.syncReceiver = null;
		this.searchDialog = null;
		this.viewMode = 0;
		this.cancelDialog = null;
		this.alertDialog = null;
		this.filterDialog = null;
		this.cancelRequested = false;
		this.downloadManagerEnabled = false;
		this.refreshPending = true;
		this.currentFolderRowId = -1L;
		this.previousFolderRowId = -1L;
		HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);

		thread.start();
		this.workerLooper = thread.getLooper();
		this.workerHandler = new Handler(this.workerLooper);
		
		super.onCreate(paramBundle);
		
		if (!Accounts.hasActiveAccount(getContentResolver())) {
			MailProviderUtils.startWizard(this);
			finish();
		}
		else {
			// Provisioning setup runs first when AccountSetup2 reports it is needed.
			if (AccountSetup2.isProvisionNeeded(this))
				AccountSetup2.runSetup(this);
			
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			setContentView(R.layout.main_view);
			
			// Both views exist before CursorController, which takes the list and the detail pager;
			// the adapters start without cursors, and onCursorLoaded supplies them.
			this.listView = new MailListView(this, this);
			this.detailView = new DetailView(this, this);
			this.cursorController = new CursorController(getContentResolver(), this.listView, this.detailView.detailList);
			this.listAdapter = new MessageListAdapter(this, R.layout.email_list_item, null);
			this.detailAdapter = new AttachmentRowHolder(this, R.layout.message_view_header, null);
			this.listView.setAdapter(this.listAdapter);
			this.detailView.detailList.setAdapter(this.detailAdapter);
			
			this.viewSwitcher = ((ViewSwitcher) findViewById(R.id.switcher));
			this.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			registerForContextMenu(this.listView);
			this.emptyView = LayoutInflater.from(this).inflate(R.layout.empty_mailbox, null);
			
			// The list and its empty view share a FrameLayout as switcher child 0, and the detail
			// view is child 1, matching view modes 0 and 1.
			FrameLayout layout = new FrameLayout(this);
			layout.addView(this.listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			layout.addView(this.emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			this.listView.setEmptyView(this.emptyView);
			this.viewSwitcher.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			this.viewSwitcher.addView(this.detailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			this.loadingDialog = new ProgressDialog(this);
			this.loadingDialog.setCancelable(true);
			this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
			this.selection = new SelectionState(this, this);
			this.dateFormat = ErrorMessages.getDateFormat(this);
			this.viewState = new SearchController(this, this);
			
			this.refreshHandler = new RefreshHandler(this, getContentResolver());
			// The saved folder is used when present; otherwise
			// MailProviderUtils.findFolderIdByType picks a folder with arguments 2 and 2.
			long defaultRowId = this.prefs.getLong("preference_current_folder", MailProviderUtils.findFolderIdByType(
					getContentResolver(), 2, 2));
			this.listView.setCurrentFolder(defaultRowId);
			
			// Remembered so onResume can detect a change of the delete_sync_on_server setting made
			// while away.
			this.deleteSyncOnServer = this.prefs.getBoolean("delete_sync_on_server", false);
			// Registered once here and removed in onDestroy; registerSyncReceiver asserts that no
			// receiver is already set.
			registerSyncReceiver();
		}
	}
	
	/**
	 * A rotation re-lays out an open detail pane after 200 ms.
	 */
	@Override 
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		if (this.viewMode == 1) {
			this.detailView.scheduleRefresh(200);
		}
	}

	/**
	 * Quitting the looper ends the background thread; nulling the views and controllers makes the
	 * null checks in late broadcast handlers skip their work.
	 */
	protected void onDestroy() {
		if (this.detailView != null) {
			this.detailView.release();
		}
		if (this.syncReceiver != null) {
			unregisterReceiver(this.syncReceiver);
			this.syncReceiver = null;
		}
		if (this.workerLooper != null) {
			this.workerLooper.quit();
		}
		this.workerHandler = null;
		this.listView = null;
		this.detailView = null;
		this.cursorController = null;
		this.listAdapter = null;
		this.detailAdapter = null;
		this.selection = null;
		this.viewState = null;
		super.onDestroy();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onStart() {
		// The edit selection saved in onPause is restored before super.onStart, while viewMode
		// still holds the edit mode.
		if (this.viewMode == 2) {
			restoreSelectedRids();
		}
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * resumed goes false first so sync broadcasts stop refreshing; previousFolderRowId is saved
	 * because it equals the current folder except while the search folder is shown, so a restart
	 * never reopens the search folder.
	 */
	protected void onPause() {
		this.resumed = false;
		if (this.viewMode == 2) {
			saveSelectedRids();
		}
		saveSelectedPosition();
		SharedPreferences.Editor localEditor = this.prefs.edit();
		localEditor.putLong("preference_current_folder", this.previousFolderRowId);
		localEditor.putInt("view_mode", this.viewMode);
		localEditor.commit();
		super.onPause();
	}
	
	/**
	 * Selects the default mail folder when no folder has been saved yet.
	 */
	private void selectDefaultFolder() {
		SharedPreferences prefs = this.prefs;
		// When a folder was already saved, the one chosen in onCreate stays.
		if (!prefs.contains("preference_current_folder")) {
			long folderRowId = MailProviderUtils.findFolderIdByType(
					getContentResolver(),
					2,
					2);
			this.listView.setCurrentFolder(folderRowId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The activity finishes at once when PayPalUse.checkReady returns false, before any other
		// state is touched.
		if (!PayPalUse.checkReady(this)) {
			finish();
			return;
		}

		Intent intent = getIntent();
		String action = "";
		if (intent != null) {
			action = intent.getAction();
		}

		// view_mode, resume this value when MainView start
		int viewMode = prefs.getInt("view_mode", 0);
		resumed = true;
		
		// Check if we have a valid account
		try {
			// An account lookup failure starts the wizard unless the intent carries
			// DON_MOVE_WIZARD, and then finishes; any other runtime failure just finishes.
			this.downloadManagerEnabled = AccountSettings.getInstance(this)
					.getProtocolVersion().compareTo(ProtocolVersion.EXTENDED) >= 0;
			this.htmlAvailable = !this.downloadManagerEnabled;
		} catch (AccountNotFoundException localAccountNotFoundException) {
			boolean fromWizard = false;
			if (intent != null) {
				fromWizard = intent
						.getBooleanExtra("DON_MOVE_WIZARD", false);
			}
			if (!fromWizard) {
				MailProviderUtils.startWizard(this);
			}

			finish();
			return;
		} catch(RuntimeException r) {
			finish();
			return;
		}
		
		// ask the user when mail sync is disabled
		boolean syncEnabled = FolderKinds.isSyncEnabled(getContentResolver(), 2);
		// Mail sync turned off for kind 2 shows dialog 1 asking the user about it.
		if (!syncEnabled) {
			showDialogFor(1);
		}

		if (intent != null) {
			// Launcher starts and START_MAINMAIL_UI keep the saved folder; other intents may pick
			// a folder.
			if (!intent.hasCategory("android.intent.category.LAUNCHER")
					&& !"com.rentebex.motorola.mail.intent.action.START_MAINMAIL_UI".equals(action)) {
				if (intent.hasExtra("FolderRowId")) {
					// setSyncMode(false) asks for a delayed refresh, but setCurrentFolder sets
					// syncMode to 1 when the folder actually changes, so a new folder still gets a
					// forced reload.
					listView.setSyncMode(false);
				
					long folderId = intent.getLongExtra("FolderRowId", -100L);
					if (folderId != currentFolderRowId) {
						listView.setCurrentFolder(folderId);
					}
				}
				// START_MAIL_UI resets to the combined view at the top of the list with no search
				// text and no open search or cancel progress.
				if ("com.rentebex.motorola.mail.intent.action.START_MAIL_UI"
						.equals(action)) {
					if (syncEnabled) {
						dismissDialogs();
					}

					dismissProgress(3);
					dismissProgress(4);

					this.listView.setCurrentFolder(-100L);
					this.listView.setSyncMode(false);
					this.listView.setSelectedPosition(0);
					this.listView.setSearchText(null);
					viewMode = 0;
				}
			} else {
				// started from the launcher or the main mail entry
				selectDefaultFolder();
			}

			// Clearing the intent keeps the same request from being applied again on the next
			// resume.
			setIntent(null);
		} else {
			selectDefaultFolder();
		}

		postRefresh(null);

		// Edit mode comes back at the top of the list with the saved edit mode.
		if (viewMode == 2) {
			this.listView.setSelectedPosition(0);
			editMode = this.prefs.getInt("preference_edit_mode", -1);
		}

		SharedPreferences isSyncNeedPrefs = getSharedPreferences("is_sync_need", Context.MODE_PRIVATE);
		// A one-shot flag in a separate preferences file: it is cleared as soon as it is read and
		// forces a delayed refresh.
		if (isSyncNeedPrefs.getBoolean("is_sync_need", false)) {
			// save state back
			SharedPreferences.Editor editor = isSyncNeedPrefs.edit();
			editor.putBoolean("is_sync_need", false);
			editor.commit();

			listView.syncMode = 2;
			refreshPending = true;
		}
		
		// A nonzero syncMode means a reload is pending, so filter and search are cleared and the
		// sort is taken from preferences only when the save-sort option is on.
		if (listView.syncMode != 0) {
			//do clean up
			filterIndex = 0;
			
			if (this.prefs.getBoolean("preference_mail_sort_flag_save", false))
				sortKey = this.prefs.getInt("preference_mail_sort", 0);
			else
				sortKey = 0;
			
			searchQuery = null;
		}

		if (viewMode == 2) {
			switchView2(viewMode, editMode);
		} else {
			switchView2(viewMode, -1);
		}

		// Outside an active search of type 1, the list refreshes only when delete_sync_on_server
		// changed since last time; an active search result list always refreshes.
		if ((viewMode != 3) || (viewState.isNewSearch())
				|| (viewState.searchType != 1)) {
			boolean deleteSyncOnServer = this.prefs.getBoolean("delete_sync_on_server", false);
			if (deleteSyncOnServer != this.deleteSyncOnServer) {
				listView.setSyncMode(false);
				listView.scheduleRefresh(400, false, "onResume", false);
				this.deleteSyncOnServer = deleteSyncOnServer;
			}
		} else { //viewSearch, refresh search 
			listView.scheduleRefresh(400, false, "onResume", false);
		}
		

		// Checks again the rows whose ids are in the selection, since switching adapters clears
		// the list's checked state.
		if ((selection.selectedIds != null) && (viewMode == 2)) {
			for (int i = 0; i < listView.getCount(); i++) {
				if (selection.selectedIds.contains(listView
						.getItemIdAtPosition(i))) {
					listView.setItemChecked(i, true);
				}
			}
		}

		// onCreate sets this true so the first switch to the list reloads; from here on only
		// syncMode triggers reloads.
		refreshPending = false;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		// Marks the current folder as viewed each time the list regains focus.
		if ((hasFocus) && (this.viewMode == 0)) {
			ErrorMessages.markFolderViewed(this, this.currentFolderRowId);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void registerSyncReceiver() {
		// Fails the assertion if called twice, so the receiver is registered once per activity.
		Assert.assertNull(this.syncReceiver);
		this.syncReceiver = new MailBroadcastReceiver(this);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_STARTED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_FAILED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_DONE");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_DONE");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_STARTED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_FAILED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_DONE");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_STARTED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_FAILED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_DONE");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_STARTED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_DONE");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_FAILED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_STARTED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_DONE");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_FAILED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.MEETING_RESPONSES_DONE");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_STARTED");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_DONE");
		localIntentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_FAILED");
		registerReceiver(this.syncReceiver, localIntentFilter);
	}

	final void closeCursor() {
		// stopManagingCursor comes before close so the activity does not later requery or close a
		// cursor that is already closed.
		Cursor c = this.listAdapter.getCursor();
		if (c != null) {
			stopManagingCursor(c);
			c.close();
		}
	}

	void onCursorLoaded(Cursor cursor) {
		// Adapters are null after onDestroy, and then the cursor is ignored. Both adapters get the
		// same cursor, so list positions and detail positions refer to the same rows.
		if ((this.listAdapter != null) && (this.detailAdapter != null)) {
			closeCursor();
			if (cursor != null) {
				startManagingCursor(cursor);
				this.listAdapter.changeCursor(cursor);
				this.detailAdapter.changeCursor(cursor);
				
				// For a real folder that is syncable but has auto_sync other than 1, a toast says
				// it is not synchronized automatically; the combined view and the search folder
				// skip this.
				if ((this.currentFolderRowId != -100L) && this.currentFolderRowId != getSearchFolderRowId()) {
					String[] projection = new String[]{"folder_type", "auto_sync"};
					ContentValues cv = MailProviderUtils.queryItemValues(getContentResolver(), 2, projection, "_id=" + this.currentFolderRowId, null);
					if ((cv != null) && ContentHelper.isFolderKindSyncable(cv.getAsInteger("folder_type").intValue()) && (cv.getAsInteger("auto_sync").intValue() != 1))
						Toast.makeText(this, getString(R.string.do_not_automatically_syncronize_toast_message), 1).show();
				}
			}
			refreshTitle("refreshCursor()");
		}
	}

	/**
	 * Mode 0 uses the list adapter and every other mode the detail pager's adapter, which holds
	 * the same cursor; getItem returns that cursor moved to the position, and any exception yields
	 * null.
	 */
	Cursor getCursorAt(int position) {
		CursorAdapter adapter;
		Cursor cs = null;
		AdapterView<?> currentView = null;
		try {
			if (this.viewMode == 0) {
				currentView = this.listView;
			} else{
				currentView = this.detailView.detailList;
			}
			adapter = (CursorAdapter) (currentView.getAdapter());
			cs = (Cursor) adapter.getItem(position);
		} catch (Exception e) {
			cs = null;
		}
		return cs;
	}

	private long getSelectedFolderRowId() {
		return getFolderRowIdAt(getSelectedPosition());
	}

	/**
	 * Long.MIN_VALUE means no row; callers test for that value before using the result.
	 */
	private long getFolderRowIdAt(int position) {
		Cursor localCursor = getCursorAt(position);
		if ((localCursor == null) || (localCursor.isBeforeFirst())) {
			return -9223372036854775808L;
		}
		return localCursor.getLong(localCursor.getColumnIndex("folder_rowid"));
	}
		
	private long getSelectedItemRowId() {
		return getItemRowIdAt(getSelectedPosition());
	}

	private long getItemRowIdAt(int position) {
		Cursor localCursor = getCursorAt(position);
		if ((localCursor == null) || (localCursor.isBeforeFirst())) {
			return -9223372036854775808L;
		}
		return localCursor.getLong(localCursor.getColumnIndex("_id"));
	}

	/**
	 * The detail pane tracks its own position; every other mode uses the list's.
	 */
	final int getSelectedPosition() {
		if (viewMode == 1) {
			return detailView.getSelectedPosition();
		} else {
			return listView.getSelectedPosition();
		}
	}

	/**
	 * Copies the position to the view not being shown, so the next switch opens at the same row.
	 */
	private void saveSelectedPosition() {
		int position = getSelectedPosition();
		if (viewMode == 1) {
			listView.setSelectedPosition(position);
		} else {
			detailView.setCurrentPosition(position);
		}
	}

	/**
	 * Returns 0 when the message row is missing or the query fails.
	 */
	private int getFlagStatus(long selected_item_row_id) {
		ContentResolver cr = getContentResolver();
		int message_flag_status = 0;
		Cursor c = cr.query(MessagesContract.MESSAGES_URI, new String[] {"flag_status"}, "_id=" + selected_item_row_id, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					message_flag_status = c.getInt(0);
				}
			} finally {
				c.close();
			}
		}
		return message_flag_status;
	}

	/**
	 * Ids are joined with a trailing comma, e.g. 5 and 9 give "5,9,"; an empty selection stores
	 * null.
	 */
	private void saveSelectedRids() {
		SharedPreferences.Editor editor = this.prefs.edit();
		int size = this.selection.selectedIds.size();
		if (size > 0) {
			String selected_rids = new String();
			for (int i = 0; i < size; i++) {
				selected_rids = selected_rids.concat(this.selection.selectedIds
						.get(i) + ",");
			}
			editor.putInt("preference_edit_mode", this.editMode);
			editor.putString("preference_selected_rids", selected_rids);
			editor.commit();
		} else {
			editor.putInt("preference_edit_mode", this.editMode);
			editor.putString("preference_selected_rids", null);
			editor.commit();
		}
	}
	
	/**
	 * A saved value always contains a comma, and split drops the trailing empty piece, so "5,9,"
	 * yields 5 and 9; each id goes back into the selection even when no visible row matches it.
	 */
	private void restoreSelectedRids() {
		if (this.prefs != null) {
			String souvenir = this.prefs.getString("preference_selected_rids", null);
			if (souvenir != null) {
				if (souvenir.indexOf(",") >= 0) {
					String[] rids = souvenir.split(",");
					this.selection.selectedIds.clear();
					for (String rid : rids) {
						for (int i = 0; i < this.listView.getCount(); i++) {
							if (this.listView.getItemIdAtPosition(i) == Long
									.valueOf(rid)) {
								this.listView.setItemChecked(i, true);
								break;
							}
						}
						this.selection.selectedIds.add(Long.valueOf(rid));
					}
				}
			}
		}
	}

	/**
	 * Main context menu
	 */
	public void onCreateContextMenu(ContextMenu contextMenu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(contextMenu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo ac = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// get cursor from listview
		if (viewMode != 1) {
			FrameLayout container = (FrameLayout) viewSwitcher.getCurrentView();
			AdapterView<?> list = (AdapterView<?>) container.getChildAt(0);
			CursorAdapter listCursorAdapter = (CursorAdapter) list.getAdapter();
			if (listCursorAdapter == null) {
				return;
			}
			Cursor cu = (Cursor) listCursorAdapter.getItem(ac.position);
			if (cu != null) {
				// onItemLongClick stores the pressed position before the menu is built, so this
				// assertion holds when the menu comes from a long press.
				Assert.assertTrue(ac.position == getSelectedPosition() ? true
						: false);
				String subject = cu.getString(cu.getColumnIndex("subject"));
				int messageType = cu.getInt(cu.getColumnIndexOrThrow("message_type"));
				
				if (subject != null) {
					if (subject.length() <= 0) {
						contextMenu
								.setHeaderTitle(getResources().getString(R.string.context_menu_no_title));
					} else {
						contextMenu.setHeaderTitle(subject);
					}
				} else {
					contextMenu.setHeaderTitle(cu.getString(cu.getColumnIndex("subject")));
				}

				switch (viewMode) {
				case 0:
					// Main list: reply, reply all, forward, delete, move,
					// resend, mark as read/unread, flag, categorize, set to
					// event, set to task
				
					if ((3 != folderKind) && (6 != folderKind) &&
							(15 != messageType)) {
						contextMenu.add(0, 6, 0,
								R.string.menu_reply_all);
						contextMenu.add(0, 5, 0, R.string.menu_reply);
						contextMenu.add(0, 9, 0,
								R.string.menu_forward);
					}
					
					contextMenu.add(0, 7, 0, R.string.menu_delete);

					// Move is withheld for folder kinds 3, 5 and 6, and resend is offered only in
					// kind 6.
					if (6 != folderKind && 5 != folderKind && 3 != folderKind) {
						contextMenu.add(0, 8, 0, R.string.menu_move);
					}
					
					if (6 == folderKind) {
						contextMenu.add(0, 16, 0,
								R.string.menu_resend);
					}

					if (3 != folderKind && 6 != folderKind) {
						// An unread row (read 0) offers mark read; any other value offers mark
						// unread.
						if (0 == cu.getInt(cu.getColumnIndex("read"))) {
							contextMenu.add(0, 10, 0,
									R.string.menu_mark_read);
						} else {
							contextMenu.add(0, 11, 0,
									R.string.menu_mark_unread);
						}
					}

					if (canFlag()) {
					      contextMenu.add(0, 17, 0,
					        getString(R.string.flag_dialog_title)).setIcon(
					        R.drawable.ic_menu_flag);
					}

					// Categorize also needs a supported server version; event and task creation
					// need only the folder kind check.
					if ((3 != folderKind) && (6 != folderKind)) {
						if (MailProviderUtils.isServerVersionSupported(this))
							contextMenu.add(0, 26, 0,
									getString(R.string.menu_categorize));
						// set to event
						contextMenu.add(0, 27, 0,
								getString(R.string.menu_make_event));
						// set to task
						contextMenu.add(0, 28, 0,
								getString(R.string.menu_make_task));
					}
					break;

				// Search results offer only the reply items, under the same folder and message
				// type rules.
				case 3:
					// Search result: reply, reply all, forward
					if (3 != folderKind && (6 != folderKind) &&
							15 != messageType) {
						contextMenu.add(0, 5, 0, R.string.menu_reply);
						contextMenu.add(0, 6, 0,
								R.string.menu_reply_all);
						contextMenu.add(0, 9, 0,
								R.string.menu_forward);
					}
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void onForceChangeListMode(boolean paramBoolean) {
		if (paramBoolean) {
			switchView2(0, -1);
		} else {
			if (this.cursorController.requery() <= 0) {
				switchView2(0, -1);
			}
			refreshTitle("onForceChangeListMode");
		}
	}
	
	/**
	 * Main Options menu
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens; every item lives in group 0, so removing that
		// group drops the previous build.
		boolean showSync = false;

		menu.removeGroup(0); // group 0 is default

		switch (viewMode) {
		case 0:
			// Main options menu: new message, change folder, sync messages,
			// search, edit, mail sort, mail filter, [download manager,]
			// settings
			menu.add(0, 1, 0, R.string.menu_new_message)
			.setIcon(R.drawable.ic_menu_new_message);
			menu.add(0, 3, 0, R.string.menu_change_folder)
			.setIcon(R.drawable.ic_menu_change_folder);
			
			// In the combined view sync is always offered; in a folder only when its kind is
			// syncable, and never for kinds 3 and 6.
			if ((3 != folderKind) && (6 != folderKind)) {
				showSync = (this.currentFolderRowId != -100L) ? ContentHelper.isFolderKindSyncable(folderKind)
						: true;
				if (showSync) {
					menu.add(0, 2, 0, R.string.menu_sync_messages)
							.setIcon(R.drawable.ic_menu_sync).setEnabled(showSync);
				}
			}
			
			menu.add(0, 15, 0, R.string.menu_search)
					.setIcon(R.drawable.ic_menu_search)
					.setAlphabeticShortcut(SearchManager.MENU_KEY);
			MenuItem la = menu.add(0, 12, 0, R.string.menu_edit).setIcon(
					R.drawable.ic_menu_edit);
			// Edit is shown but disabled on an empty list.
			if (this.listView.getCount() <= 0) {
				la.setEnabled(false);
			}
			if ((6 != folderKind) && (3 != folderKind)) {
				menu.add(0, 24, 0,
						R.string.mail_sort).setIcon(
						R.drawable.ic_menu_sort);
				menu.add(0, 25, 0,
						getString(R.string.filter)).setIcon(
						R.drawable.ic_menu_sort);
			}
			if (this.downloadManagerEnabled) {
				menu.add(0, 29, 0, R.string.title_download_manager)
						.setIcon(R.drawable.ic_menu_download_manager);
			}
			menu.add(0, 4, 0, R.string.menu_settings)
			.setIcon(R.drawable.ic_menu_settings);
			
			break;
		case 1:
			// The message type comes from the detail pager's selected row; a missing row or column
			// leaves it 0, which allows the reply items.
			Cursor ct = (Cursor) detailView.detailList.getSelectedItem();
			
            if (6 != folderKind) {
    			int messageType = 0;
    			if (ct != null) {
    				if (!ct.isBeforeFirst()) {
    					try {
    						messageType = ct.getInt(ct.getColumnIndexOrThrow
    								("message_type"));
    					} catch (Exception e) {}
    				}
    			}
    			if (15 != messageType) {
    				menu.add(0, 5, 0, R.string.menu_reply)
    						.setIcon(R.drawable.ic_menu_reply);
    				menu.add(0, 6, 0, R.string.menu_reply_all)
    						.setIcon(R.drawable.ic_menu_reply_all);
    				menu.add(0, 9, 0, R.string.menu_forward)
    						.setIcon(R.drawable.ic_menu_forward);
    			}
            }
			
			// Move, delete and the other item actions appear only outside the search folder and
			// with no search result shown.
			if ((this.currentFolderRowId != getSearchFolderRowId()) && viewState.isNewSearch()) {
				if (3 != folderKind && 6 != folderKind && 5 != folderKind) {
					menu.add(0, 8, 0, R.string.menu_move)
							.setIcon(R.drawable.ic_menu_move);
				}
				if (6 == folderKind) {
					menu.add(0, 16, 0, R.string.menu_resend)
							.setIcon(R.drawable.ic_menu_send);
				}
				menu.add(0, 7, 0, R.string.menu_delete)
						.setIcon(R.drawable.ic_menu_delete);
				if (ct != null) {
					if (this.htmlAvailable) {
						la = menu.add(0, 23, 0, R.string.get_html)
								.setIcon(R.drawable.ic_menu_view_html);

						long itemSizeField = ct.getLong(ct
								.getColumnIndex("mime_size"));
						la.setEnabled(false);

						// Get HTML is enabled only while the row's mime_size is 0 and the body is
						// not loaded yet.
						if ((itemSizeField == 0L) && (!this.detailView.isBodyLoaded()))
							la.setEnabled(true);
					}

					if (canFlag()) {
						if (ct.getInt(ct.getColumnIndex("read")) > 0) {
							menu.addSubMenu(0, 11, 0,
									R.string.menu_mark_unread).setIcon(
									R.drawable.ic_menu_mark);
							menu.addSubMenu(0, 17, 0,
									getString(R.string.flag_dialog_title))
									.setIcon(R.drawable.ic_menu_flag);
						} else {
							menu.add(0, 17, 0,
									getString(R.string.flag_dialog_title))
									.setIcon(R.drawable.ic_menu_flag);
						}
					} else if (ct.getInt(ct.getColumnIndex("read")) > 0) {
						menu.add(0, 11, 0, R.string.menu_mark_unread).setIcon(
								R.drawable.ic_menu_mark);
					}
					if (MailProviderUtils.isServerVersionSupported(this))
						menu.add(0, 26, 0, getString(R.string.menu_categorize))
							.setIcon(R.drawable.ic_menu_category);
				}
				menu.add(0, 27, 0,
						getString(R.string.menu_make_event))
						.setIcon(R.drawable.ic_menu_make_event);
				menu.add(0, 28, 0,
						getString(R.string.menu_make_task))
						.setIcon(R.drawable.ic_menu_make_task);
			}
			// Edit and search modes fall through without items, leaving only what the superclass
			// adds.
			if (this.downloadManagerEnabled) {
				menu.add(0, 29, 0, R.string.title_download_manager)
						.setIcon(R.drawable.ic_menu_download_manager);
			}
			break;
		default:
			break;
		}

		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The superclass result is ignored; handleMenuItem's result is returned.
		super.onMenuItemSelected(featureId, item);
		return handleMenuItem(item);
	}

	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in detail mode first closes an open inner detail display; otherwise it posts a
			// ResolverRunnable and returns to the list, or to the search results when a search is
			// showing.
			if (viewMode == 1) {
				((DetailView) detailView).dismissMenus();
				if (detailView.isShowingDetail()) {
					detailView.setActive(false);
					detailView.detailState.visible = false;
				} else {
					workerHandler.post(new ResolverRunnable(this));
					if (viewState.isNewSearch()) {
						switchView2(0, -1);
					} else {
						switchView2(3, -1);
					}
				}
				return true;
			}
			if (viewMode == 2) {
				// Leaving edit mode consumes the key only when the current cursor has rows; with
				// none it reaches the superclass.
				Cursor cursor = getCurrentCursor();
				this.selection.active = false;
				switchView2(0, -1);
				if (cursor != null && cursor.getCount() > 0)
					return true;
			} else if (viewMode == 3) {
				this.listView.setSyncMode(false);
				this.listView.setSearchText(null);
				
				// Leaving a search restores the folder it started from and returns to the list.
				if (currentFolderRowId == getSearchFolderRowId()) {
					listView.setCurrentFolder(previousFolderRowId);
				} else {
					listView.setCurrentFolder(currentFolderRowId);
				}

				switchView2(0, -1);
				return true;
			}
		} else if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (viewMode == 0)) {
			checkSyncAndCompose();
			return true;
		} 
		ret = super.onKeyDown(keyCode, event);
		
		return ret;
	}

	/**
	 * The three sync handlers share one rule: refresh only while resumed, so broadcasts during
	 * pause are dropped.
	 */
	void onSyncStarted(Intent paramIntent) {
		if (this.resumed)
			postRefresh(paramIntent);
	}

	void onSyncFailed(Intent intent) {
		if (this.resumed)
			postRefresh(intent);
	}
	
	@SuppressWarnings("unused")
	void onSyncDone(Intent paramIntent) {
		if (this.resumed)
			postRefresh(paramIntent);
	}

	@SuppressWarnings("unused")
	void onFolderReset(Intent paramIntent) {
		// refreshTitle returns false only when the folder name lookup fails, after it has already
		// set the current folder to -100; the list is then reloaded in the combined view.
		if (!refreshTitle((String)null)) {
			this.currentFolderRowId = -100L;
			this.listView.setSyncMode(true);
			switchView2(0, -1);
		}
	}
	
	@SuppressWarnings("unused")
	void onItemChangesOccurred(Intent intent) {
		int folderKind = intent.getIntExtra("FolderKind", -1);
		// Only kinds 1 and 2 count, and only for the shown folder or in the combined view.
		if ((folderKind == 2) || (folderKind == 1)) {
			long folderRowId = intent.getLongExtra("FolderRowId", -100L);
			if (((this.currentFolderRowId == -100L) || (this.currentFolderRowId == folderRowId)) && (this.listView != null)) {
				this.listView.setSyncMode(false);
				if (this.resumed && ((this.viewMode == 0) || (this.viewMode == 3))) {
					// A full reload happens for lists of 500 or more rows or for at least five
					// changes; e.g. 3 added, 1 updated and 0 deleted on 200 rows is 4, so only a
					// refresh runs after 1200 ms.
					boolean reload = (this.listAdapter.getCount() >= 500);
					if (!reload) {
						reload = (intent.getIntExtra("nAddedItems", 0) + intent.getIntExtra("nUpdatedItems", 0) + intent.getIntExtra("nDeletedItems", 0) >= 5);
					}
					
					// Skipped while the search mode is open for a new search.
					if ((viewMode != 3) || (!viewState.isNewSearch())) {
					  listView.scheduleRefresh(1200L, reload, "onItemChangesOccurred", true);
					}
				}
			}
		}
	}
	
	@SuppressWarnings("unused")
	void onSyncStatusNoop(Intent paramIntent) {
	}

	final void onAttachmentDownloaded(Intent paramIntent) {
		long attachmentId = paramIntent.getLongExtra("AttachmentRowId", -1L);
		// The adapter is updated only while the detail pane shows a message.
		if ((attachmentId > 0L) && (this.detailView != null) && (this.detailView.detailList.getSelectedView() != null)) {
			AttachmentAdapter adapter = (AttachmentAdapter) this.detailView.attachmentList.getAdapter();
			if (adapter != null) {
				adapter.updateAttachment(attachmentId);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	final void onAttachmentFetched(Intent paramIntent) {
		long attachmentId = paramIntent.getLongExtra("AttachmentRowId", -1L);
		int statusCode = paramIntent.getIntExtra("StatusCode", -1);
		boolean isInline = false;
		ContentResolver resolver = getContentResolver();
		Uri attachmentUri = ContentUris.withAppendedId(AttachmentUtils.CONTENT_URI, attachmentId);
		// Inline attachments give no toast; others report the StatusCode through ErrorMessages,
		// with -1 when the extra is missing.
		Cursor cursor = resolver.query(attachmentUri, new String[] { "is_inline" }, null, null, null);
		if (cursor != null) {
			try {
				if ((cursor.moveToFirst()) && (cursor.getInt(0) == 1)) {
					isInline = true;
				}
			} finally {
				cursor.close();
			}
		}
		if (!isInline) {
			Toast.makeText(this, ErrorMessages.getErrorMessage(this, 2, statusCode), 0).show();
		}
		if ((attachmentId > 0L) && (this.detailView != null) && (this.detailView.detailList.getSelectedView() != null)) {
			AttachmentAdapter adapter = (AttachmentAdapter) detailView.attachmentList.getAdapter();
			if (adapter != null) {
				adapter.updateAttachment(attachmentId);
				adapter.notifyDataSetChanged();
			}
		}
	}

	final void onItemFetched(Intent paramIntent) {
		long[] arrayOfLong = paramIntent.getLongArrayExtra("ItemRowIds");
		if (this.detailView != null) {
			long selectedItemId = this.detailView.detailList.getSelectedItemId();
			// Only the first id in the broadcast is compared with the message shown in detail; the
			// same test appears in the handlers below.
			if ((arrayOfLong != null) && (selectedItemId == arrayOfLong[0])) {
				this.detailView.loadItem(arrayOfLong[0]);
			}
		}
	}

	final void onItemSynced(Intent paramIntent) {
		long[] arrayOfLong = paramIntent.getLongArrayExtra("ItemRowIds");
		if (this.detailView != null) {
			long selectedItemId = this.detailView.detailList.getSelectedItemId();
			if ((arrayOfLong != null) && (selectedItemId == arrayOfLong[0])) {
				// The item is loaded, the cursor observers are notified, a detail refresh runs
				// after 500 ms in mode 1, and the item is loaded again with the second argument
				// true.
				this.detailView.loadItem(arrayOfLong[0]);
				this.cursorController.notifyChanged();
				if (this.viewMode == 1) {
					this.detailView.scheduleRefresh(500);
				}
				this.detailView.loadItem(arrayOfLong[0], true);
			}
		}
	}

	final void onItemFetchFailed(Intent paramIntent) {
		long[] arrayOfLong = paramIntent.getLongArrayExtra("ItemRowIds");
		if (this.detailView != null) {
			long selectedItemId = this.detailView.detailList.getSelectedItemId();
			// The toast shows whichever message is selected; only a matching first id resets the
			// detail pane.
			Toast.makeText(this, ErrorMessages.getErrorMessage(this, 8, paramIntent.getIntExtra("StatusCode", -1)), 0).show();
			if ((arrayOfLong != null) && (selectedItemId == arrayOfLong[0])) {
				this.detailView.resetItem();
			}
		}
	}
	
	final void onItemMoveDone(Intent paramIntent) {
		long[] arrayOfLong = paramIntent.getLongArrayExtra("ItemRowIds");
		if (this.detailView != null) {
			long selectedItemId = this.detailView.detailList.getSelectedItemId();
			if ((arrayOfLong != null) && (selectedItemId == arrayOfLong[0])) {
				this.detailView.loadItem(arrayOfLong[0]);
			}
		}
	}
	
	final void onItemSyncDone(Intent paramIntent) {
		long[] arrayOfLong = paramIntent.getLongArrayExtra("ItemRowIds");
		if (this.detailView != null) {
			long selectedItemId = this.detailView.detailList.getSelectedItemId();
			if ((arrayOfLong != null) && (selectedItemId == arrayOfLong[0])) {
				this.detailView.loadItem(arrayOfLong[0]);
				this.cursorController.notifyChanged();
				if (this.viewMode == 1) {
					this.detailView.scheduleRefresh(500);
				}
				this.detailView.loadItem(arrayOfLong[0], true);
			}
		}
	}

	final void onItemMoveFailed(Intent paramIntent) {
		long[] arrayOfLong = paramIntent.getLongArrayExtra("ItemRowIds");
		if (this.detailView != null) {
			long selectedItemId = this.detailView.detailList.getSelectedItemId();
			Toast.makeText(this, ErrorMessages.getErrorMessage(this, 8, paramIntent.getIntExtra("StatusCode", -1)), 0).show();
			if ((arrayOfLong != null) && (selectedItemId == arrayOfLong[0])) {
				this.detailView.loadItem(arrayOfLong[0]);
			}
		}
	}
	
	final void onItemUpdated(Intent paramIntent) {
		long[] arg3 = paramIntent.getLongArrayExtra("ItemRowIds");
		if (this.detailView != null) {
			long selectedItemId = this.detailView.detailList
					.getSelectedItemId();
			if ((arg3 != null) && (selectedItemId == arg3[0])) {
				this.detailView.loadItem(arg3[0]);
			}
		}
	}
	
	final void onItemRefreshed(Intent paramIntent) {
		long[] arg3 = paramIntent.getLongArrayExtra("ItemRowIds");
		if (this.detailView != null) {
			long selectedItemId = this.detailView.detailList
					.getSelectedItemId();
			if ((arg3 != null) && (selectedItemId == arg3[0])) {
				this.detailView.loadItem(arg3[0]);
				this.detailView.loadItem(arg3[0], true);
			}
		}
	}

	final void onItemDeleted(Intent paramIntent) {
		// Uses the single ItemRowId extra, not an id array, and deletes that row locally.
		long id = paramIntent.getLongExtra("ItemRowId", -1L);
		if (id != -1L)
			deleteLocally("_id=" + id, null);
	}
	
	/**
	 * Always shows the failure toast and reloads the detail pane when the first id matches the
	 * shown message.
	 */
	final void onItemDeleteFailed(Intent paramIntent) {
		long[] arrayOfLong = paramIntent.getLongArrayExtra("ItemRowIds");
		long selectedItemId = this.detailView.detailList
				.getSelectedItemId();
		Toast.makeText( this, ErrorMessages.getErrorMessage(this, 1, paramIntent.getIntExtra( "StatusCode", -1 ) ), Toast.LENGTH_SHORT ).show();
		if ((arrayOfLong != null) && (selectedItemId == arrayOfLong[0]))
			this.detailView.loadItem(arrayOfLong[0]);
	}
	
	boolean refreshTitle(String reason) {
		// With a search result shown, the title is the row count and keyword, e.g. 12 rows for
		// "budget" fill search_result_title with 12 and budget.
		if ((this.viewState != null) && (!this.viewState.isNewSearch())) {
			String title = getString(R.string.search_result_title, new Object[] { Integer.valueOf(this.listAdapter.getCount()), this.viewState.keyword });
			setTitle(title);
			return true;
		}
		int totalCount = 0;
		// The count comes from ContentHelper.removeItems; the combined view passes every auto-sync
		// folder of kind 2, and a failed folder query keeps the old title.
		if (this.currentFolderRowId == -100L) {
			long[] allBoxIds = getAllSyncFolderIds();
			if (allBoxIds == null) {
				Log.w(TAG, "allBoxRids is null");
				return true;
			}
			totalCount = ContentHelper.removeItems(this, allBoxIds);
		} else {
			totalCount = ContentHelper.removeItems(this, new long[] { this.currentFolderRowId });
		}

		String title = getFolderTitle();
		// A missing folder name resets to the combined view and returns false, which onFolderReset
		// relies on.
		if (title == null) {
			this.currentFolderRowId = -100L;
			return false;
		}
		// runOnUiThread lets this run from any thread while setting the title on the UI thread.
		runOnUiThread(new TitleUpdater(this, title, totalCount));
		return true;
	}

	/**
	 * Request code 3; onActivityResult resets the saved view mode to the list when this returns
	 * from detail mode.
	 */
	private void openOutbox(long inOutBoxRid) {
		Intent intent = new Intent(this, Composer.class);
		intent.setAction(Composer.ACTION_EDIT_MESSAGE);
		intent.putExtra("item_rid", inOutBoxRid);
		intent.putExtra("is_outbox_message", true);
		intent.putExtra("original_rid",
				FolderUris.getOriginalMessage(this, inOutBoxRid));
		startActivityForResult(intent, 3);
	}

	private String getReplyAddress(long messageRowId) {
		String asTo = null;
		ContentResolver cr;
		
		// Ids of 0 or less, including the Long.MIN_VALUE no-row value, return null without a
		// query.
		if (messageRowId <= 0) {
			return null;
		}
		
		Uri messageUri = null;
		messageUri = ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, messageRowId);
		
		cr = getContentResolver();
		
		Cursor cu = cr.query(messageUri, new String[] {
				"from_message",
				"reply_to", }, null, null, null);
		try {
			if (cu != null) {
				if (cu.moveToFirst()) {
					asTo = cu.getString(cu
							.getColumnIndexOrThrow("reply_to"));
					if (null == asTo || asTo.length() <= 0) {
						asTo = cu.getString(cu
								.getColumnIndexOrThrow("from_message"));
					}

				}
			}
		} finally {
			if(cu != null) {
				cu.close();
			}
		}

		return asTo;
	}

	void switchView2(int newViewMode, int editMode) {
		// Skips the work when the mode and the displayed child already match and no reload is
		// pending; detail mode skips even with a reload pending. Modes 2 and 3 show child 0, so
		// this comparison fails for them and the full switch runs.
		if ((this.viewMode == newViewMode) 
				&& (this.viewSwitcher != null)
				&& (this.viewSwitcher.getDisplayedChild() == this.viewMode) 
				&& ((listView.syncMode == 0) || ((listView.syncMode != 0) && (newViewMode == 1)))) {
			Log.w(TAG, "same viewMode with no cursorDirty");
			if (this.viewSwitcher != null) {
				if (this.viewMode == 1) {
					if (this.detailView.isShowingDetail()) {
						// 1024 is the value of WindowManager.LayoutParams.FLAG_FULLSCREEN, set
						// while a detail display is open.
						getWindow().setFlags(1024, 1024);
					}
					this.viewSwitcher.requestFocus();
				}
			}
		} else {
			int oldViewMode = this.viewMode;
			int selectedPosition = getSelectedPosition();

			// Detail mode without a cursor or rows falls back to the list.
			if ((newViewMode == 1)
					&& ((detailAdapter.getCursor() == null) || (detailAdapter
							.getCount() < 1))) {
				Log.w(TAG,
						"DetailView's cursor is invalid. change to listview...");
				newViewMode = 0;
			}

			this.viewMode = newViewMode;
			refreshTitle("switchView()");

			// The folder is marked viewed only on a real mode change.
			if (oldViewMode != newViewMode) {
				ErrorMessages.markFolderViewed(this, this.currentFolderRowId);
			}
			if ((this.detailView.isShowingDetail()) && (this.viewMode != 1)) {
				this.detailView.setActive(false);
				this.detailView.detailState.visible = false;
			}
			switch (this.viewMode) {
			// Entering the list clears the edit selection and search keyword, and reloads when
			// refreshPending is set; coming from edit or search the list starts at row 0.
			case 0:
				this.selection.reset();
				this.selection.selectedIds.clear();
				this.selection.active = false;
				this.listView.setChoiceMode(0);
				this.listAdapter.setViewResource(R.layout.email_list_item);
				this.listView.setAdapter(this.listAdapter);
				viewState.updateSearchLayout(false);
				viewState.clearKeyword();
				listView.scheduleRefresh(400, refreshPending, "switchView", false);
				if (oldViewMode != 2 && oldViewMode != 3) {}
				else
					selectedPosition = 0;
				this.listView.setSelectedPosition(selectedPosition);
				this.viewSwitcher.setDisplayedChild(0);
				break;
			case 1:
				this.selection.reset();
				viewState.updateSearchLayout(false);
				this.detailView.setCurrentPosition(selectedPosition);
				this.viewSwitcher.setDisplayedChild(1);
				break;
			// Edit mode uses multiple choice (2) and the edit row layout, then always refreshes
			// without a forced reload.
			case 2:
				this.selection.setMode(editMode);
				this.selection.begin();
				this.listView.setChoiceMode(2);
				this.listAdapter.setViewResource(R.layout.email_edit_list_item);
				this.listView.setAdapter(this.listAdapter);
				this.listView.scheduleRefresh(400, false, "switchView", false);
				this.listView.setSelectedPosition(0);
				break;
			// Search mode keeps the position and shows the search layout over the list child.
			case 3:
				this.selection.reset();
				this.listAdapter.setViewResource(R.layout.email_list_item);	
				this.listView.setChoiceMode(0);
				this.listView.setAdapter(this.listAdapter);
				viewState.updateSearchLayout(true);
				this.listView.setSelectedPosition(selectedPosition);
				this.viewSwitcher.setDisplayedChild(0);
				break;
			}
		}
	}

	private Cursor getCurrentCursor() {
		AdapterView<?> currentView;

		if (viewMode == 0) {
			currentView = this.listView;
		} else {
			currentView = this.detailView.detailList;
		}

		if (currentView != null) {
			CursorAdapter adapter = (CursorAdapter) currentView.getAdapter();
			if (adapter != null)
				return adapter.getCursor();
		}

		return null;
	}

	/**
	 * The array is sized to the row count, so no folders give an empty array; null comes only from
	 * a failed query.
	 */
	private long[] getAllSyncFolderIds() {
		long[] allBoxRids = null;
		ContentResolver resolver = getContentResolver();
		Cursor cur = resolver.query(FoldersContract.FOLDERS_URI, new String[] { "_id" }, "auto_sync=1 AND folder_kind=2", null, null);
		if (cur != null) {
			try {
				allBoxRids = new long[cur.getCount()];
				int i = 0;
				if (cur.moveToFirst())
					do {
						allBoxRids[i] = cur.getLong(0);
						i++;
					} while (cur.moveToNext());
			} finally {
				cur.close();
			}
		}

		if (allBoxRids == null) {
			Log.w(TAG, "getAllSyncFolders() returns null");
		}
		return allBoxRids;
	}

	/**
	 * Joins the ids with commas, e.g. 3, 7 and 12 give "3,7,12"; an empty array gives an empty
	 * string.
	 */
	final String getAutoSyncFolderIds() {
		String folders = null;
		long[] autoSyncFolders = getAllSyncFolderIds();
		if (autoSyncFolders == null) {
			return null;
		}
		folders = new String();
		for (int i = 0; i < autoSyncFolders.length; i++) {
			folders = folders.concat(Long.toString(autoSyncFolders[i]));
			if (i != autoSyncFolders.length - 1) {
				folders = folders.concat(",");
			}
		}
		return folders;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
            // A completed move saves view mode 0 so the next resume opens the list, then moves the
            // returned ids to FolderRowId (-1 when missing).
            if(requestCode == 1) {
            	//all view post to list view
        		SharedPreferences.Editor localEditor = this.prefs.edit();
        		localEditor.putInt("view_mode", 0);
        		localEditor.commit();
        		 if (data != null) {
        			long destinationId = data.getLongExtra("FolderRowId", -1L);
					Bundle shareBundle = data.getBundleExtra("KEY_SHARED_DATA");
					if (shareBundle != null) {
						long[] messageRowIds = shareBundle.getLongArray("ItemRowIds");
						if (messageRowIds != null && messageRowIds.length > 0) {
							moveItems(messageRowIds, destinationId);
						}
					}
        		 }
        	}
            
            if (requestCode == 3 && (this.viewMode == 1)) {
        		SharedPreferences.Editor localEditor = this.prefs.edit();
        		localEditor.putInt("view_mode", 0);
        		localEditor.commit();
            }
            // Results with request code 4 carry an action: SMIME_MSG_DELETE deletes the returned
            // ItemRowId, and SMIME_MSG_MOVE is handled like a move result.
            if (requestCode == 4 && null != data && null != data.getAction()) {
                if("SMIME_MSG_DELETE".equals(data.getAction())) {
                    long inItemRid = data.getLongExtra("ItemRowId", -1);
                    deleteItems("_id=" + inItemRid, null);
                }else if("SMIME_MSG_MOVE".equals(data.getAction())) {
                    //all view post to list view
                    SharedPreferences.Editor localEditor = this.prefs.edit();
                    localEditor.putInt("view_mode", 0);
                    localEditor.commit();
                     if (data != null) {
                        long destinationId = data.getLongExtra("FolderRowId", -1L);
                        Bundle shareBundle = data.getBundleExtra("KEY_SHARED_DATA");
                        if (shareBundle != null) {
                            long[] messageRowIds = shareBundle.getLongArray("ItemRowIds");
                            if (messageRowIds != null && messageRowIds.length > 0) {
                                moveItems(messageRowIds, destinationId);
                            }
                        }
                     }
                }
            }
        }
		
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	private boolean checkSyncAndCompose() {
		// Protocol versions below EXTENDED or a non-syncable folder open a local search at once
		// and return true; otherwise dialog 6 offers local or online search and false comes back,
		// as it does when the account is missing.
		viewState.newSearch = true;
		try {
			if (AccountSettings.getInstance(this).getProtocolVersion().compareTo(ProtocolVersion.EXTENDED) < 0 || !ContentHelper.isFolderKindSyncable(folderKind)) {
				viewState.setSearchMode(0);
				switchView2(3,-1);
				return true;
			}
			showDialogFor(6);
		} catch (AccountNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}	
	
	private void syncFolder(long folder_rid) {
		// The resend item passes the selected message's row id here; the Long.MIN_VALUE no-row
		// value skips the call.
		if (folder_rid != -9223372036854775808L)
			SyncControllerService.fetchMessage(this, folder_rid);
	}

	/**
	 * Flagging needs the extended protocol and a folder kind other than 3, 4 or 6.
	 */
	private boolean canFlag() {
		return (this.downloadManagerEnabled) && (3 != this.folderKind)
				&& (6 != this.folderKind) && (4 != this.folderKind);
	}	

	// progress kinds: 1 loading, 2 refreshing, 3 searching, 4 canceling
	void showProgress(int progressKind) {
		// Kinds 1 and 2 reuse loadingDialog with different text, so dismissProgress(1) also closes
		// the refreshing dialog; the search dialog cannot be cancelled by back but has a cancel
		// button.
		if (progressKind == 1) {
			if (this.loadingDialog.isShowing()) {
				this.loadingDialog.dismiss();
			}
			this.loadingDialog
					.setMessage(getString(R.string.loading_messages));
			this.loadingDialog.show();
		} else if (progressKind == 2) {
			if (this.loadingDialog.isShowing()) {
				this.loadingDialog.dismiss();
			}
			this.loadingDialog
					.setMessage(getString(R.string.refreshing_messages));
			this.loadingDialog.show();
		} else if (progressKind == 3) {
			if (this.searchDialog == null) {
				this.searchDialog = new ProgressDialog(this);
				this.searchDialog.setCancelable(false);
				this.searchDialog.setMessage(getString(R.string.searching));
				this.searchDialog.setButton(DialogInterface.BUTTON2,
						getResources().getString(android.R.string.cancel),
						new DialogCancelListener2(this));
				this.searchDialog.setOnCancelListener(new CancelListener(this));
			}
			if (this.searchDialog.isShowing()) {
				this.searchDialog.dismiss();
			}
			this.searchDialog.show();
		} else if (progressKind == 4) {
			if (this.cancelDialog == null) {
				this.cancelDialog = new ProgressDialog(this);
				this.cancelDialog.setCancelable(true);
				this.cancelDialog
						.setMessage(getString(R.string.canceling));
			}
			if (this.cancelDialog.isShowing()) {
				this.cancelDialog.dismiss();
			}
			this.cancelDialog.show();
			// Showing the canceling dialog records that a cancel was asked for.
			this.cancelRequested = true;
		}
	}
	
	void dismissProgress(int progressKind) {
		if (progressKind == 1) {
			if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
				this.loadingDialog.dismiss();
			}
		} else if (progressKind == 3) {
			if ((this.searchDialog != null) && (this.searchDialog.isShowing())) {
				this.searchDialog.dismiss();
			}
		} else if (progressKind == 4) {
			if ((this.cancelDialog != null) && (this.cancelDialog.isShowing())) {
				this.cancelDialog.dismiss();
			}
		}
	}

	void showDialogFor(int dialogKind) {
		// Every dialog receives the currently selected row id, even those that ignore it.
		showDialogById(dialogKind, getSelectedItemRowId());
	}

	private void showDialogById(int dialogKind, long selected_item_rid) {
        String[] sort_list;
		
        // Any open alert, filter or category dialog closes first, so only one is shown at a time.
        dismissDialogs();
        
		switch (dialogKind) {
		/*used for menu flag*/
		case 0:
			// Flag choices depend on the stored status: 0 gives set and complete, 1 gives set and
			// clear, 2 gives complete and clear, and any other value is handled like 0.
			switch (getFlagStatus(selected_item_rid)) {
			case 0:
				flagOptions = new String[] { getString(R.string.flag_set),
						getString(R.string.flag_complete), };
				break;
			case 1:
				flagOptions = new String[] { getString(R.string.flag_set),
						getString(R.string.flag_clear), };
				break;
			case 2:
				flagOptions = new String[] { getString(R.string.flag_complete),
						getString(R.string.flag_clear), };
				break;
			default:
				flagOptions = new String[] { getString(R.string.flag_set),
						getString(R.string.flag_complete), };
			}
			this.alertDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.flag_dialog_title))
					.setItems(flagOptions, new MonthListener(this)).create();
			break;
		case 1:
			this.alertDialog = new AlertDialog.Builder(this)
					.setTitle(android.R.string.dialog_alert_title)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.popup_enter_mailview_with_disabled_sync)
					.setPositiveButton(android.R.string.ok, new SyncDisabledOkListener(this))
					.setCancelable(true)
					.setNegativeButton(android.R.string.cancel, new SyncDisabledCancelListener(this)).create();
			this.alertDialog.setOnCancelListener(new SyncDisabledDismissListener(this));
			break;
		case 3:
			this.alertDialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.menu_delete)
					.setPositiveButton(
							android.R.string.ok,
							new SyncException(this, selected_item_rid))
					.setNegativeButton(android.R.string.cancel, null).create();
			// The delete prompt says the deletion is permanent for folder kind 4 and is a normal
			// warning otherwise.
			if (4 == this.folderKind) {
				this.alertDialog.setMessage(getResources().getString(
						R.string.forever_delete_message));
			} else if (this.prefs.getBoolean("ask_delete", true)) {
				this.alertDialog.setMessage(getResources().getString(
						R.string.message_will_be_deleted));
			}
			break;
		case 4:
			this.alertDialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.menu_delete)
					.setPositiveButton(android.R.string.ok,
							new DeleteListListener(this))
					.setNegativeButton(android.R.string.cancel, null).create();
			if (4 == this.folderKind) {
				// Plural wording is used once more than one message is selected.
				if (this.selection.selectedIds.size() > 1)
					this.alertDialog.setMessage(getResources().getString(
							R.string.forever_delete_messages));
				else {
					this.alertDialog.setMessage(getResources().getString(
							R.string.forever_delete_message));
				}
			} else if (this.prefs.getBoolean("ask_delete", true)) {
				if (this.selection.selectedIds.size() > 1)
					this.alertDialog.setMessage(getResources().getString(
							R.string.messages_will_be_deleted));
				else {
					this.alertDialog.setMessage(getResources().getString(
							R.string.message_will_be_deleted));
				}
			}
			break;
		case 5:
			this.alertDialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.search_input_fault_title)
					.setMessage(R.string.search_input_fault_message)
					.setPositiveButton(android.R.string.ok, null).create();
			break;
		case 6:
			String choices[] = { getString(R.string.local_search),
					getString(R.string.online_search) };
			this.alertDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.search_selection)
					.setItems(choices, new SearchChoiceListener(this)).create();
			break;
		case 7:			
			sort_list = new String[]{getString(R.string.date),
					                    getString(R.string.from_label),
					                    getString(R.string.what_label),
					                    getString(R.string.priority_label),
					                    };
			
			// The checkbox starts from the saved-sort preference and the list starts on the
			// current sortKey.
			boolean isSorted = this.prefs.getBoolean("preference_mail_sort_flag_save", false);
			LayoutInflater factory = LayoutInflater.from(this);
			View view = factory.inflate(R.layout.sorting_select_view, null);
			CheckBox sort_save_cb = (CheckBox) view.findViewById(R.id.sort_save_option);
			sort_save_cb.setText(R.string.sort_save_option);
			sort_save_cb.setChecked(isSorted);
			
			pendingSortIndex = sortKey;
			this.alertDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.mail_sort))
					.setSingleChoiceItems(sort_list, sortKey, new SortChoiceListener(this))
					.setView(view)
					.setPositiveButton(android.R.string.ok, new SyncController(this, sort_save_cb))
					.setNegativeButton(android.R.string.cancel, null).create();
			break;
		// The filter and category dialogs show themselves and return, since alertDialog is not set
		// for them.
		case 8:
		    filterDialog = new FilterDialog(this, 0, searchQuery, filterIndex);
		    filterDialog.setListener(new ProgressListener(this));
		    filterDialog.show();
			return;		
		case 10:
			this.alertDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.mdm_popup_title))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(
							getString(R.string.mdm_mail_sync_disable_popup_msg))
					.setPositiveButton(android.R.string.ok,
							new MdmOkListener(this)).setCancelable(true)
					.create();
			this.alertDialog.setOnCancelListener(new MdmDismissListener(this));
			break;
		case 9:
			
			long selectedItemId = getSelectedItemRowId();
            selectorDialog = new CategoryPickerDialog(this, 1, selectedItemId, null, true);
			selectorDialog.setListener(new RefreshListener(this));
		    
			selectorDialog.show();
			return;
		}
		this.alertDialog.show();
	}

	void showSearchFailed(int aStatusCode) {
		dismissDialogs();
		this.alertDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.search_fail)
				.setMessage(ErrorMessages.getErrorMessage(this, 7, aStatusCode))
				.setPositiveButton(android.R.string.ok, new SearchFailOkListener(this)).create();
		this.alertDialog.show();
	}

	/**
	 * Each dialog reference is cleared only when that dialog was showing; the edit dialog has its
	 * own dismissEditDialog.
	 */
	private void dismissDialogs() {
		if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
			this.alertDialog.dismiss();
			this.alertDialog = null;
		}
		if ((this.filterDialog != null) && (this.filterDialog.isShowing())) {
		    this.filterDialog.dismiss();
		    this.filterDialog = null;
		}
		if ((this.selectorDialog != null) && (this.selectorDialog.isShowing())) {
			this.selectorDialog.dismiss();
			this.selectorDialog = null;
		}
	}
	
	private void showEditMenu() {
		dismissEditDialog();
		CharSequence[] edit_options = { getString(R.string.menu_delete),
				getString(R.string.menu_move),
				getString(R.string.menu_mark_read), };
		CharSequence[] outbox_edit_options = { getString(R.string.menu_delete),
				getString(R.string.menu_mark_read), };
		CharSequence[] drafts_edit_options = { getString(R.string.menu_delete),
				};
		// The combined view offers delete and mark read; a folder of kind 3 or 6 offers only
		// delete; other folders also offer move.
		CharSequence[] edit_menu = outbox_edit_options;
		
		if (this.currentFolderRowId != -100L) {
		    if ((6 != folderKind) && (3 != folderKind)) {
		        edit_menu = edit_options;  
		    } else {
		        edit_menu = drafts_edit_options;
		    }   
		}		
		
		// EditChoiceListener receives the same array, so a chosen index maps back to the option
		// shown.
		this.editDialog = new AlertDialog.Builder(this).setItems(edit_menu,
				new EditChoiceListener(this, edit_menu))
				.setTitle(getString(R.string.menu_edit)).create();
		this.editDialog.show();
	}

	private void dismissEditDialog() {
		if ((this.editDialog != null) && (this.editDialog.isShowing())) {
			this.editDialog.dismiss();
			this.editDialog = null;
		}
	}
	
	@Override
	public void markTempRead(long itemId, boolean bRead) {
		// Does nothing after onDestroy; otherwise it follows markItemRead's steps but calls
		// markReadSynced or markRead.
		if (this.cursorController != null) {
			if (this.prefs.getBoolean("read_sync_on_server", false)) {
				SyncControllerService.markReadSynced(getApplicationContext(), new long[] { itemId }, bRead);
			} else {
				SyncControllerService.markRead(getApplicationContext(), new long[] { itemId }, bRead);
			}
			this.cursorController.requery();
			if (this.viewMode == 1) {
				this.detailView.scheduleRefresh(500);
			}
			refreshTitle("messageTempMarkRead()");
			Intent localIntent = new Intent();
			localIntent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
			sendBroadcast(localIntent);
		}
	}
		
	// ///////////////////////////////////////////////////////////////////// //
	// ////////////////////////////// Inner Class/Interface ////////////////// //
	// ///////////////////////////////////////////////////////////////////// //
	/***
	 * DetailView
	 * 
	 */
	class DetailView extends MailDetailView {
		final MainView mainView;

		/**
		 * The first argument is kept as mainView; the overrides below read the outer activity's
		 * folder kind and download setting.
		 */
		public DetailView(MainView mainView, MainView context) {
			super(context, false);
			this.mainView = mainView;
		}

		@Override
		public int getFolderKind () {
			return MainView.this.folderKind;
		}
		
		@Override
		public boolean isDownloadEnabled() {
			return MainView.this.downloadManagerEnabled;
		}
	};
	
	/*
	 * MailListView
	 * 
	 */
	class MailListView extends ListView implements AdapterView.OnItemClickListener,
			AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {
		/**
		 * Tracked by the click, select and long-click callbacks instead of relying on the list's
		 * own selection.
		 */
		private int selectedPosition;
		String filterText;
		// 0: no pending reload, 1: forced reload, 2: delayed refresh
		int syncMode;
		final MainView mainView;

		public MailListView(MainView mainView, Context context) {
			super(context);
			this.mainView = mainView;
			setOnItemClickListener(this);
			setOnItemSelectedListener(this);
			setOnItemLongClickListener(this);
			setSelected(true);
			this.syncMode = 0;
			this.selectedPosition = 0;
			this.filterText = null;
		}

		/**
		 * true asks for a forced reload (1), false for a delayed refresh (2).
		 */
		public void setSyncMode(boolean force) {
			if (force) {
				this.syncMode = 1;
			} else {
				this.syncMode = 2;
			}
		}	

		public void setSearchText(String text) {
			this.filterText = text;
		}		
		
		public void setSelectedPosition(int position) {
			// Clamped to the last row, e.g. 10 on a 4-row list becomes 3; an empty list gives -1.
			this.selectedPosition = Math.min(position, getCount() - 1);
			setSelection(this.selectedPosition);
		}

		public int getSelectedPosition() {
			this.selectedPosition = Math.min(this.selectedPosition,
					getCount() - 1);
			return this.selectedPosition;
		}

		public void setCurrentFolder(long folderRowId) {
			// -1 means unset and is treated as the combined view.
			if (folderRowId == -1L)
				folderRowId = -100L;
			
			// A different folder always sets a forced reload; the same folder changes nothing.
			if (folderRowId != this.mainView.currentFolderRowId) {
				this.syncMode = 1;
				long allboxFolderId = this.mainView.getSearchFolderRowId();
				// Opening the search folder, or any folder when there is no search folder (-1),
				// leaves previousFolderRowId on the folder being left; other folders become the
				// previous folder themselves. E.g. going from 12 to search folder 40 keeps 12.
				if ((allboxFolderId == folderRowId)
						|| (allboxFolderId == -1L)) {
					if (this.mainView.currentFolderRowId != allboxFolderId)
						this.mainView.previousFolderRowId = mainView.currentFolderRowId;
				} else {
					this.mainView.previousFolderRowId = folderRowId;
				}

				this.mainView.currentFolderRowId = folderRowId;
				if (this.mainView.currentFolderRowId != -100L) {
					ContentResolver resolver = this.mainView.getContentResolver();
					Cursor cursor = resolver.query(FoldersContract.FOLDERS_URI,
							new String[] { "folder_type", "display_name" },
							"_id=" + this.mainView.currentFolderRowId, null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								// folderKind takes the folder_type column; the combined view uses
								// -100.
								this.mainView.folderKind = cursor.getInt(0);
							}
						} finally {
							cursor.close();
						}
					}
				} else {
					this.mainView.folderKind = -100;
				}
			} else {
				Log.w(MainView.TAG, "setCurrentFolder discarded - same folder requested - "
								+ folderRowId);
			}
		}

		protected void scheduleRefresh(long delay, boolean reload, String reason, boolean b) {
			// With no pending reload, an existing cursor means nothing to do, and a missing one
			// forces a load.
			if (syncMode == 0) {
				if (mainView.listAdapter.getCursor() != null) {
					return;
				}
				reload = true;
			}
			
			// A forced reload outside search mode empties both adapters so old rows disappear
			// while loading.
			if ((syncMode == 1) && (mainView.viewMode != 3)) {
				mainView.listAdapter.changeCursor(null);
				mainView.detailAdapter.changeCursor(null);
				reload = true;
			}

			if (reload) {
				// A reload shows the loading dialog for a forced reload and the refreshing dialog
				// for a delayed one.
				if (syncMode == 1) {
					mainView.showProgress(1);
				} else if (syncMode == 2) {
					mainView.showProgress(2);
				}
			}

			// syncMode is reset before the task is posted, so the same request is not repeated;
			// any pending message 1 on refreshHandler is dropped.
			this.syncMode = 0;
			ListRefreshTask newTask = new ListRefreshTask(this, b);
			mainView.refreshHandler.removeMessages(1);
			mainView.workerHandler.removeCallbacks(newTask);
			
			// The task runs on the worker thread after the delay, e.g. 400 ms from switchView2, or
			// at once for 0.
			if (delay > 0L) {
				mainView.workerHandler.postDelayed(newTask, delay);
			} else {
				mainView.workerHandler.post(newTask);
			}
		}
		

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long rowId) {
			this.selectedPosition = position;
			int choiceMode = mainView.listView.getChoiceMode();
			if (choiceMode == ListView.CHOICE_MODE_NONE) {
		        
		        // Without multi-select a click opens detail, except in folder kind 3 where the
		        // message opens in the composer.
		        if (3 == mainView.folderKind) {
		            mainView.openOutbox(rowId);
		          }
		          else {
		            mainView.switchView2(1, -1);
		          }
				
			} else if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
				// In multi-select the id set follows the checked state without duplicates, and the
				// shown count is updated.
				Long boxedRid = Long.valueOf(rowId);
				if (mainView.listView.isItemChecked(position) == false) {
					if (mainView.selection.selectedIds.contains(boxedRid)) {
						mainView.selection.selectedIds.remove(boxedRid);
					}
				} else {
					if (!mainView.selection.selectedIds.contains(boxedRid)) {
						mainView.selection.selectedIds.add(boxedRid);
					}
				}
				int selectionCount = mainView.selection.selectedIds.size();
				mainView.selection.updateCount(selectionCount);
			}
		}

		@Override
		public void onItemSelected(AdapterView parent, View view, int position,
				long rowId) {
			this.selectedPosition = position;
		}

		@Override
		public void onNothingSelected(AdapterView arg0) {
		}

		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position, long rowId) {
			// Returning false lets the context menu open; the stored position is what
			// onCreateContextMenu asserts against.
			this.selectedPosition = position;
			return false;
		}
	};	
}
