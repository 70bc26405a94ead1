/*
 * Helpers the mail UI uses to read folder and message rows from the content provider and to pass
 * sync, fetch and delete requests to SyncControllerService. An instance records, from the
 * account's protocol version, whether sync is active or paused, and isDisplayableType depends on
 * that state; every static method stands alone and reaches the provider through the Context it is
 * given. Each query helper opens a Cursor, reads the first row (or all rows), and closes it in a
 * finally block. When nothing is found, they return null, or 0 in getFlagStatus.
 * getAutoSyncFolderIds builds its comma-separated text from getAutoSyncFolders.
 */
package com.rentebex.motorola.mail.ui.mail.sync;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.SearchFolderSync;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.provider.MessagesContract;

public class MailHelper {
	
	private static final String logTag = MailHelper.class.getSimpleName();
	/**
	 * The trailing numbers are column positions, so code reading rows queried with this array by
	 * index depends on this order; inserting a column shifts every later index.
	 */
	public	static final String[] projection = {
		"_id",					//0
		"folder_type",			//1
		"display_from",			//2
		"display_to",			//3
		"to_message",			//4
		"from_message",			//5
		"cc",					//6
		"bcc",					//7
		"subject",				//8
		"body_truncated",		//9
		"body_type",			//10
		"date_received",		//11
		"read",					//12
		"importance",			//13 
		"info_bits",			//14
		"sync_dirty",			//15
		"message_type",			//16
		"flag_status",			//17 
		"folder_rowid",			//18 
		"mime_size",			//19
		"categories_index", 	//20
		"reply_action"			//21
	};
	/**
	 * Both flags come from the same comparison in the constructor, so exactly one of them is true
	 * once an instance exists.
	 */
	private boolean syncActive	= false;
	private boolean syncPaused	= false;
	
	public MailHelper(AccountSettings account) {
		ProtocolVersion version = account.getProtocolVersion();
		// Example: a version equal to MIN_SYNC gives compareTo 0, so sync is active and not
		// paused; any lower version gives the reverse.
		syncActive = version.compareTo(ProtocolVersion.MIN_SYNC) >= 0;
		syncPaused = version.compareTo(ProtocolVersion.MIN_SYNC) < 0;
	}
	
	/**
	 * While sync is inactive every type is rejected; otherwise only types 3, 6 and 4 are rejected
	 * and all others pass.
	 */
	public boolean isDisplayableType(int item_type) {
		if (!syncActive)
			return false;
		
		// these message types are never displayed
		switch(item_type) {
		case 3:
		case 6:
		case 4:
			return false;
		}
		return true;
	}
	/**
	 * Returns null only when getAutoSyncFolders returns null, and an empty string when no folder
	 * matches. Example: ids {4, 9, 12} give "4", "4,", "4,9", "4,9," and finally "4,9,12". The
	 * comma is skipped after the last element.
	 */
	public static String getAutoSyncFolderIds(Context context) {
		String folderIds = null;
		long [] foldersToSync = getAutoSyncFolders(context);

		if (foldersToSync == null) {
			return folderIds;
		} else { 
			folderIds = new String();
			for(int i=0; i<foldersToSync.length; i++) {
				folderIds = folderIds.concat(Long.toString(foldersToSync[i])); 
				if (i != (foldersToSync.length-1)) {
					folderIds = folderIds.concat(",");
				}	
			}
		}
		return folderIds;		
	}
	
	/**
	 * A folderId of -100 is answered from the all_mail_box string resource without a query. Any
	 * other id returns null when the query gives no cursor or no row.
	 */
	public static String getDisplayName(Context context, long folderId) {
		String folderName = null;
		if(folderId != -100L) { 
			Cursor cursor = context.getContentResolver().query(
						FoldersContract.FOLDERS_URI,
						new String[]{"display_name"},
						"_id=" + folderId,
						null, 
						null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						folderName = cursor.getString(0);
					}			
				} finally {
					cursor.close();
				}	
			}
		} else {
			folderName = context.getResources().getString(R.string.all_mail_box);
		}
		return folderName;
	}
	
	/**
	 * The array is sized from getCount, so it has one slot per matching row and is empty when none
	 * match. It is null only when the query returns no cursor, and that case is logged as a
	 * warning.
	 */
	public static long[] getAutoSyncFolders(Context context) {
		long[] autoSyncFolders = null;
		Cursor cursor = context.getContentResolver().query( 
					FoldersContract.FOLDERS_URI, 
					new String[]{"_id"}, 
					"auto_sync=1 AND folder_kind=2",
					null, 
					null);
		if (cursor != null) {
			try {
				autoSyncFolders = new long[cursor.getCount()];		
				if (cursor.moveToFirst()) {
					int i=0;
					do {
						autoSyncFolders[i++] = cursor.getLong(0);
					} while (cursor.moveToNext());		
				}	
			} finally {
				cursor.close();
			}
		}
		if (autoSyncFolders == null)
			Log.w(logTag, "getAllSyncFolders() returns null");
		return autoSyncFolders;
	}
	
	/**
	 * A messageId of zero or below skips the query and returns null.
	 */
	public static String getSenderAddress(Context context, long messageId) {
		String sender = null;
		if (messageId > 0) {
			Uri uri = ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, messageId);
			Cursor cursor = context.getContentResolver().query(
						uri, 
						new String[]{
							"from_message",
							"reply_to"
						}, 
						null, 
						null,
						null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						sender = cursor.getString(cursor.getColumnIndexOrThrow("reply_to"));
						// reply_to wins when it has text; a null or empty value falls back to
						// from_message, which may itself be null.
						if (sender == null || sender.length() <= 0) 
							sender = cursor.getString(cursor.getColumnIndexOrThrow("from_message"));
					}
				} finally {
					cursor.close();
				}
			}			
		}
		return sender;
	}
	
	/**
	 * Returns whatever SearchFolderSync.getSearchFolderId reports for this resolver, unchanged.
	 */
	public static long getSyncTimestamp(Context ctx){
		 return SearchFolderSync.getSearchFolderId(ctx.getContentResolver());
	}
	
	/**
	 * A flag_status of 0 and a missing row or cursor both yield 0, so callers cannot tell them
	 * apart. The return inside try still runs finally, so the cursor is closed on every path.
	 */
	public static int getFlagStatus(Context context, long messageId) {
		Cursor cursor = context.getContentResolver().query(
				MessagesContract.MESSAGES_URI,
				new String[]{"flag_status"},
				"_id=" + messageId,
				null, 
				null);		
		if (cursor != null) {	
			try {
				if (cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return 0;
	}
	
	
	/**
	 * The indicator is both shown and hidden here, so calling it after each sync broadcast keeps
	 * it in step with the pending commands.
	 */
	public static void showSyncProgress(Activity activity) {
		// show the progress indicator while sync commands of type 2 are pending
		boolean pendingSync2 = MailProviderUtils.hasPendingSyncCommands(activity.getContentResolver(),
				2);
		activity.setProgressBarIndeterminateVisibility(pendingSync2);
	}
	
	/**
	 * These four wrappers each put a single id into a one-element array and pass the autoSync flag
	 * straight to SyncControllerService.
	 */
	public static void startFolderSync(Context context, long folderId, boolean autoSync) {
		SyncControllerService.markReadDirty(context, new long[]{folderId}, autoSync);
	}
	
	public static void stopFolderSync(Context context, long folderId, boolean autoSync) {
		SyncControllerService.markUnreadSynced(context, new long[]{folderId}, autoSync);
	}
	
	public static void startItemSync(Context context, long itemId, boolean autoSync) {
		SyncControllerService.markRead(context, new long[]{itemId}, autoSync);
	}
	
	public static void stopItemSync(Context context, long itemId, boolean autoSync) {
		SyncControllerService.markReadSynced(context, new long[]{itemId}, autoSync);
	}
	
	public boolean getSyncPaused() { 
		return syncPaused; 
	}
	
	/**
	 * Returns true only when the provider reports at least one deleted row.
	 */
	public static boolean deleteMessages(Context context, String where, String[] selectionArgs) {
		return context.getContentResolver().delete(MessagesContract.MESSAGES_URI, where, selectionArgs) > 0;
	}
	
	
	public static void syncItems(Context context, long[] itemIds, long folderId){
		SyncControllerService.fetchItems(context, itemIds, folderId);
	}
	
	/**
	 * Long.MIN_VALUE is the same value AttachmentListener.getRowIdAt returns when no row is
	 * selected; in that case no request is sent.
	 */
	public static void cancelItemSync(Context context, long itemId) {
		if(itemId != Long.MIN_VALUE){
			SyncControllerService.fetchMessage(context, itemId);
		}

	}
	
	/**
	 * Deletes through SERVER_MESSAGES_URI rather than MESSAGES_URI, and the deleted-row count is
	 * discarded.
	 */
	public static void deleteFromTable(Activity activity, String where, String[] selectionArgs) {
		activity.getContentResolver().delete(MessagesContract.SERVER_MESSAGES_URI, where, selectionArgs);
	}

}
