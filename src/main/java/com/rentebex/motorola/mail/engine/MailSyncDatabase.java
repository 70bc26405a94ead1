/*
 * Keeps the local mail database and the provider tables for messages, contacts, calendars, tasks
 * and notes in step with a server sync, and tracks each run's sync state. Callers queue inserts,
 * updates and deletes with the queue methods. executeBulk then applies them in queue order, either
 * to named tables through the SQLiteDatabase from DatabaseHelper or to URIs through the
 * ContentResolver, and reports counts and inserted ids in a Bundle. Each failed executeBulk run
 * raises failureCount. finishFolderSync and finishSync read it to decide whether to store the new
 * sync key and clear the dirty flags. A run pairs beginFolderSync with finishFolderSync, or
 * startItemSync/prepareItemSync with finishSync; a dirty flag left by an unfinished run makes the
 * next start reset the folder state or throw.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.motorola.mail.provider.EasCalendarCommandsContract;
import com.rentebex.motorola.mail.provider.EasCalendarExceptions;
import com.rentebex.motorola.mail.provider.EasCalendarFolders;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.provider.EasAttendees;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.provider.EasContactsCommands;
import com.rentebex.motorola.mail.provider.EasContactsFolders;
import com.rentebex.motorola.mail.provider.EasNotes;
import com.rentebex.motorola.mail.provider.EasNotesFolders;
import com.rentebex.motorola.mail.provider.EasTasksCommands;
import com.rentebex.motorola.mail.provider.EasTasksFolders;
import com.rentebex.motorola.mail.provider.EmailCommandsContract;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.provider.TasksContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import junit.framework.Assert;
import lombok.SneakyThrows;

/**
 * The queued operations, insertedIds and failureCount live on the instance, so the queue calls,
 * executeBulk and the finish call of one run must all go through the same instance to see each
 * other's state; the static members use only the resolver they are given.
 */
class MailSyncDatabase
{
	private final static String logTag = MailSyncDatabase.class.getSimpleName();
	
	/**
	 * Taken from dbHelper.context; used for ContentResolver access, change notifications and
	 * EventLog entries.
	 */
	private final Context context;
	private final DatabaseHelper dbHelper;
	/**
	 * Filled in call order by the queue methods and drained by executeBulk, which clears it in its
	 * finally block whether or not every operation succeeded.
	 */
	private final ArrayList<PendingOperation> pendingCommands;
	/**
	 * Number of executeBulk runs that threw since the last clearDatabaseError; beginFolderSync,
	 * startItemSync and prepareItemSync reset it, and finishFolderSync and finishSync store a new
	 * sync key only while it is zero.
	 */
	private int failureCount;
	/**
	 * Ids of the main rows inserted by type 1 and type 5 operations during the current executeBulk
	 * run; cleared at the start of each non-empty run and copied into InsertedIds only when the
	 * run completes.
	 */
	private final ArrayList<Long> insertedIds;
		
	public MailSyncDatabase(DatabaseHelper dbHelper)
    {
		this.context = dbHelper.context;
		this.dbHelper = dbHelper;
		this.pendingCommands = new ArrayList<PendingOperation>();
		this.failureCount = 0;
		this.insertedIds = new ArrayList<Long>();
    }
	
    public DatabaseHelper getDbHelper()
    {
    	return dbHelper;
    }
    
    /**
     * Sets download_ongoing back to 0 on every attachment row at AttachmentUtils.CONTENT_URI that
     * still has it at 1, and returns how many rows changed; a log entry is written only when that
     * count is above zero.
     */
    public static int resetDownloadingStatus(final Context context)
    {
    	final ContentResolver resolver = context.getContentResolver();
    	final ContentValues values = new ContentValues();
    	values.put("download_ongoing", 0);
    	
    	int count = resolver.update(
    		AttachmentUtils.CONTENT_URI, 
    		values, 
    		"download_ongoing=1", 
    		null);
    	if (count > 0)
    	{
    		EventLog.logInfo(context, logTag, "Reset downloading status :" + count);
    	}
    	return count;
    }
    
    public static int resetSyncMarkedStatus(final Context context)
    {
    	final ContentResolver resolver = context.getContentResolver();
    	final ContentValues values = new ContentValues();
    	values.put("sync_mark", 0);
    	
    	// Sums the rows cleared across the email, calendar, contacts and tasks command URIs; for
    	// example, 2 marked email commands and 1 marked task command return 3 and produce one log
    	// entry.
    	int count = resolver.update(EmailCommandsContract.CONTENT_URI, values, "sync_mark=1", null);
    	count += resolver.update(EasCalendarCommandsContract.CONTENT_URI, values, "sync_mark=1", null);
    	count += resolver.update(EasContactsCommands.commands, values, "sync_mark=1", null);
    	count += resolver.update(EasTasksCommands.commands, values, "sync_mark=1", null);
    	
    	if (count > 0)
    	{
    		EventLog.logInfo(context, logTag, "Reset sync_marked status :" + count);
    	}
    	return count;
    }
    
    /**
     * Called from executeBulk's finally block, so the queue never carries operations from one run
     * into the next.
     */
    private void clearPendingCommands()
    {
    	pendingCommands.clear();
    }
    
    /**
     * uriForFolderKind
     * folder kind to folder uri(server)
     * @param folderKind
     * @return set uri if exists
     */
    public static Uri uriForFolderKind(final int folderKind)
    {
    	Uri uri = null;
    	// Kinds 1 and 2 share the server messages URI; any kind outside 1 to 6 leaves uri null,
    	// and callers such as addOrReplaceItem pass that result straight to the resolver.
    	switch (folderKind)
		{
    		case 1:
    		case 2:
    		{
    			uri = MessagesContract.SERVER_MESSAGES_URI;
    			break;
    		}
    		case 3:
    		{
    			uri = EasContacts.serverContacts;
    			break;
    		}
    		case 4:
    		{
    			uri = EasCalendarsContract.serverCalendarsUri;
    			break;
    		}
    		case 5:
    		{
    			uri = TasksContract.serverTasksUri;
    			break;
    		}
    		case 6:
    		{
    			uri = EasNotes.serverNotes;
    			break;
    		}
		}
    	
    	return uri;
    }
    
    /**
     * Maps 3 to 9, 4 to 8, 5 to 7 and 6 to 10; every other kind, including 1 and 2 which do have a
     * URI in uriForFolderKind, throws IllegalArgumentException instead of returning the -1
     * default.
     */
    public static int itemKindForFolderKind(final int folderKind)
    {
    	int itemKind = -1;
    	switch (folderKind)
		{
    		case 3:
    		{
    			itemKind = 9;
    			break;
    		}
    		case 4:
    		{
    			itemKind = 8;
    			break;
    			
    		}
    		case 5:
    		{
    			itemKind = 7;
    			break;
    		}
    		case 6:
    		{
    			itemKind = 10;
    			break;
    		}
    		default:
    		{
    			throw new IllegalArgumentException("not supported folderKind for newItem:" + folderKind);
    		}
		}
    	
    	return itemKind;
    }

    /**
     * sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so an id a'b
     * becomes folder_id='a''b'; the result can go into a selection without selection arguments.
     */
    public static String folderIdSelection(final String folderId)
    {
    	return "folder_id=" + DatabaseUtils.sqlEscapeString(folderId);
    }
    
    /**
     * The formatting of the values inside the parentheses is left to AccountSetup2.appendValues.
     */
    public static String folderIdInSelection(final String[] folderIds)
    {
    	final StringBuilder selection = new StringBuilder();
    	selection.append("folder_id IN (");
		AccountSetup2.appendValues(selection, folderIds);
		selection.append(")");
		return selection.toString();
    }
    
    /**
     * Both ids are escaped the same way as in folderIdSelection; folder 5 and item 9:1 give
     * folder_id='5' AND item_id='9:1'.
     */
    public static String folderAndItemSelection(final String systemFolderId, final String itemId)
    {
		return "folder_id=" + DatabaseUtils.sqlEscapeString(systemFolderId) + " AND item_id=" + DatabaseUtils.sqlEscapeString(itemId);
    }
    
    /**
     * The ids are numbers, so they are appended without quotes; {3, 7} gives _id IN (3,7) and an
     * empty array gives _id IN ().
     */
    public static String idInSelection(final long[] ids)
    {
    	final StringBuilder selection = new StringBuilder();
		selection.append(BaseColumns._ID + " IN (");
		for (int i = 0; i < ids.length; ++i)
		{
			if (i > 0)
			{
			    selection.append(',');
			}
			selection.append(ids[i]);
		}
		selection.append(")");
		return selection.toString();
    }
    
    /**
     * Returns true only when the folder's sync_dirty column holds exactly 1. A missing folder row
     * or a null cursor ends in IllegalStateException rather than false, so the folder must already
     * exist at the URI that MailProviderUtils.getFolderUri gives for this kind.
     */
    public static boolean isSyncDirty(final ContentResolver resolver, final int folderKind, final String folderId)
    {
    	final Uri uri = MailProviderUtils.getFolderUri(folderKind);
    	final String[] columns = new String[] { "sync_dirty" };
    	final String selection = folderIdSelection(folderId);
		final Cursor cursor = resolver.query(uri, columns, selection, null, null);
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					return cursor.getInt(0) == 1;
				}
			} 
			finally
			{
				cursor.close();
			}
		}
		throw new IllegalStateException("foler not found:" + selection);
    }
    
    /**
     * Binds folderId as a selection argument instead of escaping it. It returns 0 both when the
     * folder is missing and when its folder_type is 0, so callers cannot tell these cases apart.
     */
    public static int getFolderType(final ContentResolver resolver, final int folderKind, final String folderId)
    {
		final Uri uri = MailProviderUtils.getFolderUri(folderKind);
		final String[] columns = new String[] { "folder_type" };
    	final String selection = "folder_id=?";
		final Cursor cursor = resolver.query(uri, columns, selection, new String[]{folderId}, null);
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					return cursor.getInt(0);
				}
			} 
			finally
			{
				cursor.close();
			}
		}
		return 0;
    }
    
    /**
     * Looks up an item's local _id at the kind's message URI by folder and item id. It returns -1
     * when nothing matches or the cursor is null; when several rows match, the first in cursor
     * order wins.
     */
    public static long findItemId(final ContentResolver resolver, final int folderKind, final String folderId, final String itemId)
    {
    	final Uri uri = MailProviderUtils.getMessageUri(folderKind);
    	final String[] columns = new String[] { BaseColumns._ID };
    	final String selection = folderAndItemSelection(folderId, itemId);
		
		long id = -1;
		final Cursor cursor = resolver.query(uri, columns, selection, null, null);
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					id = cursor.getInt(0);
				}
			} 
			finally
			{
				cursor.close();
			}
		}
		return id;
    }
    
    /**
     * The query runs against the kind's folder URI, so the result is the _id of the first folder
     * row with this folder_id, or -1 when there is none.
     */
    public static long findFirstIdInFolder(final ContentResolver resolver, final int folderKind, final String folderId)
    {
    	final Uri uri = MailProviderUtils.getFolderUri(folderKind);
		final String[] columns = new String[] { BaseColumns._ID };
    	final String selection = "folder_id=?";
    	final String[] selectionArgs = new String[]{folderId};
		
		long id = -1;
		final Cursor cursor = resolver.query(uri, columns, selection, selectionArgs, null);
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					id = cursor.getInt(0);
				}
			} 
			finally
			{
				cursor.close();
			}
		}
		return id;
    }
    
    /**
     * Reads the all_folders table directly. It returns null when the mailbox database is not
     * ready; otherwise it hands an open cursor to the caller, who must close it.
     */
    public Cursor queryAllFolders(final String[] projection, final String selection, final String[] selectionArgs)
    {
    	Cursor cursor = null;
		SQLiteDatabase db;
		try
		{
			db = this.dbHelper.getDatabase();
		}
		catch (final MailboxNotReadyException e)
		{
			e.printStackTrace();
			return cursor;
		}

		cursor = db.query("all_folders", projection, selection, selectionArgs, null, null, null);
		return cursor;
    }
    
    /**
     * Returns -1 when the database is not ready or count(*) gives no row, which keeps it apart
     * from an empty table, counted as 0.
     */
    public int countFolders()
    {
		SQLiteDatabase db;
		try
		{
			db = this.dbHelper.getDatabase();
		}
		catch (final MailboxNotReadyException e)
		{
			e.printStackTrace();
			return -1;
		}

		final String sql = "select count(*) from all_folders";
		final Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					return cursor.getInt(0);
				}
			}
			finally
			{
				cursor.close();
			}
		}
		return -1;
    }

    /**
     * projection must be non-null, and each name in it must appear in the result because it is
     * looked up with getColumnIndex. Every value is stored as a string whatever its column type,
     * and only the first matching row is read. Returns null when the database is not ready or
     * nothing matches.
     */
    public ContentValues queryFolderValues(final String[] projection, final String selection, final String[] selectionArgs)
    {
		ContentValues values = null;
		SQLiteDatabase db;
		try
		{
			db = this.dbHelper.getDatabase();
		}
		catch (final MailboxNotReadyException e)
		{
			e.printStackTrace();
			return values;
		}

		final Cursor cursor = db.query("all_folders", projection, selection, selectionArgs, null, null, null);
    	if (cursor != null)
    	{
    		try
    		{
    			if (cursor.moveToFirst())
    			{
    				values = new ContentValues();

    				for (final String column : projection)
    				{
    					values.put(column, cursor.getString(cursor.getColumnIndex(column)));
    				}
    			}
    		}
    		finally
    		{
    			cursor.close();
    		}
    	}

    	return values;

    }


     /**
      * Does the same as queryFolderValues through the kind's folder URI on the provider. It
      * returns null when getFolderUri gives no URI, when the cursor is null or when nothing
      * matches.
      */
     public static ContentValues queryRowValues(final ContentResolver resolver, final int folderKind, final String[] projection, final String selection, final String[] selectionArgs)
    {
		ContentValues values = null;
		Uri uri = MailProviderUtils.getFolderUri(folderKind);
		if (uri != null)
		{
			final Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);
			if (cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						values = new ContentValues();
						for (final String column : projection)
						{
							values.put(column, cursor.getString(cursor.getColumnIndex(column)));
						}
					}
				}
				finally
				{
					cursor.close();
				}
			}
		}

		return values;
	}

    /**
     * Adds up unread_count over the folders-table rows whose _id is in folderIds, read directly
     * from the database. It returns 0 when the database is not ready or the query gives no row.
     */
    public int sumUnreadCount(final long[] folderIds)
    {
    	final StringBuilder sql = new StringBuilder();
		sql.append("SELECT SUM(unread_count) FROM folders WHERE _id IN (");

		AccountSetup2.appendValues(sql, folderIds);
		sql.append(")");

		SQLiteDatabase db;
		try
		{
			db = this.dbHelper.getDatabase();
		}
		catch (final MailboxNotReadyException e)
		{
			return 0;
		}
		final Cursor cursor = db.rawQuery(sql.toString(), null);
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					return cursor.getInt(0);
				}
			}
			finally
			{
				cursor.close();
			}
		}

		return 0;
	}
	
    /**
     * Updates or inserts by folder_id and item_id at the kind's URI. When the item already exists,
     * only body, body_type and body_truncated are copied from values, and every other stored
     * column stays as it is. In that case values must hold body_type and body_truncated, or
     * unboxing the Integer throws NullPointerException.
     */
    public boolean addOrReplaceBodyFetchItem(
    		final int folderKind,
	    	final ContentValues values, 
	    	final String folderId,
	    	final String itemId, 
	    	final boolean readUnread)
    {
    	final ContentResolver resolver = context.getContentResolver();
    	final Uri uri = uriForFolderKind(folderKind);
    	
		final String selection = folderAndItemSelection(folderId, itemId);
		final Cursor cursor = resolver.query(uri, new String[]{ BaseColumns._ID }, selection, null, null);
		if (cursor != null)
		{
			try
	    	{
		    	if (cursor.getCount() > 0)
		    	{
	    			// update
	    			String body = values.getAsString("body");
	    			int body_type = values.getAsInteger("body_type");
	    			int body_truncated = values.getAsInteger("body_truncated");
	    			
	    			ContentValues bodyUpdate = new ContentValues();
	    			bodyUpdate.put("body", body);
	    			bodyUpdate.put("body_type", body_type);
	    			bodyUpdate.put("body_truncated", body_truncated);

		    		if (resolver.update(uri, bodyUpdate, selection, null) > 0)
		    		{
		    			return true;
		    		}
		    		Log.e(logTag, "addOrReplaceBodyFetchItem - db.update error");
		    		return false;
		    	}
	    	}
			finally
			{
				cursor.close();
			}
		}

		// not exists? just put
		values.put("folder_id", folderId);
		// The insert path changes the caller's values by adding folder_id and item_id, and counts
		// as success when the resolver returns a URI.
		values.put("item_id", itemId);
		return resolver.insert(uri, values) != null;
    }
    
    /**
     * Works like addOrReplaceBodyFetchItem, except that an existing row is updated with all of
     * values rather than only the body columns. It returns false when the lookup found the row but
     * the update changed none.
     */
    public boolean addOrReplaceItem(
    		final int folderKind,
	    	final ContentValues values, 
	    	final String folderId,
	    	final String itemId, 
	    	final boolean readUnread)
    {
    	final ContentResolver resolver = context.getContentResolver();
    	final Uri uri = uriForFolderKind(folderKind);
    	
		final String selection = folderAndItemSelection(folderId, itemId);
		final Cursor cursor = resolver.query(uri, new String[]{ BaseColumns._ID }, selection, null, null);
		if (cursor != null)
		{
			try
	    	{
		    	if (cursor.getCount() > 0)
		    	{
		    		// update
		    		if (resolver.update(uri, values, selection, null) > 0)
		    		{
		    			return true;
		    		}
		    		Log.e(logTag, "addOrReplaceItem - db.update error");
		    		return false;
		    	}
	    	}
			finally
			{
				cursor.close();
			}
		}

		// not exists? just put
		values.put("folder_id", folderId);
		values.put("item_id", itemId);
		return resolver.insert(uri, values) != null;
    }
    
    /**
     * Writes straight to the attachments table. The messages URI is notified only when update is
     * true and at least one row changed; a database that is not ready gives false.
     */
    private boolean updateAttachments(final ContentValues values, final String selection, final boolean update)
    {
    	SQLiteDatabase db;
		try
		{
			db = getDbHelper().getDatabase();
		}
		catch (final MailboxNotReadyException e)
		{
			return false;
		}
		if (db.update("attachments", values, selection, null) > 0)
		{
			if (update)
			{
				context.getContentResolver().notifyChange(MessagesContract.MESSAGES_URI, null);
			}
			return true;
		}
		else
		{
			return false;
		}
    }
    
	public void queueFolderInsert(final int folderKind, final ContentValues values, final String accountName)
	{
		// Queues two type 1 inserts with the same values: one into all_folders and, when a folder
		// URI exists, one at the provider. values must hold folder_kind, because its Integer is
		// unboxed to choose that provider URI.
		pendingCommands.add(new PendingOperation(1, "all_folders", values, null, null));
		final Uri uri = MailProviderUtils.getFolderUri(values.getAsInteger("folder_kind").intValue());
		if (uri != null)
		{
			// When AccountSetup2.isVersionSupported(true, 5) holds, account_name is added as a
			// query parameter; otherwise the plain folder URI is used. queueFolderUpdate and
			// queueFolderDelete make the same choice.
			final Uri update = (AccountSetup2.isVersionSupported(true, 5) ? uri.buildUpon().appendQueryParameter("account_name", accountName).build() : uri);
			pendingCommands.add(new PendingOperation(1, update, values, null, null));
		}
	}
	
    public void queueFolderUpdate(final int folderKind, final ContentValues values, final String folderId, final String accountName)
	{
    	// The all_folders operation is type 2, which changes nothing when no row matches, while
    	// the provider operation below is type 5, which executeBulk turns into an insert when its
    	// update matches nothing.
    	pendingCommands.add(new PendingOperation(2, "all_folders", values, "folder_id=?", new String[] { folderId }));
		final Uri uri = MailProviderUtils.getFolderUri(folderKind);
		if (uri != null)
		{
			if (values.containsKey("folder_id"))
			{
				// folder_id is removed from values before the provider operation is queued; when
				// executeBulk's type 5 update matches nothing, it puts folder_id back from
				// op.projection[0] before inserting.
				values.remove("folder_id");
			}
			final Uri update = (AccountSetup2.isVersionSupported(true, 5) ? uri.buildUpon().appendQueryParameter("account_name", accountName).build() : uri);
			pendingCommands.add(new PendingOperation(5, update, values, "folder_id=?", new String[] { folderId }));
		}
	}

    public void queueFolderDelete(final int folderKind, final String folderId, final String accountName)
    {
    	// Queues deletes of the folder row in all_folders and, when the kind has a provider URI,
    	// at that URI; child folders and the folder's items are not touched here.
    	pendingCommands.add(new PendingOperation(3, "all_folders", null, "folder_id=?", new String[] { folderId }));
		final Uri uri = MailProviderUtils.getFolderUri(folderKind);
		if (uri != null)
		{
			final Uri update = (AccountSetup2.isVersionSupported(true, 5) ? uri.buildUpon().appendQueryParameter("account_name", accountName).build() : uri);
			pendingCommands.add(new PendingOperation(3, update, null, "folder_id=?", new String[] { folderId }));
		}
    }
    
    /**
     * Targets the contacts server URI, the same as queueContactUpdate. folder_id is added to
     * values only when it is missing, so a folder_id the caller already set is written as given
     * while the row is still found by the folderId argument.
     */
    public void queueItemUpdate(final ContentValues values, final String folderId, final String itemId)
    {
    	if (!values.containsKey("folder_id"))
    	{
    		values.put("folder_id", folderId);
    	}
    	pendingCommands.add(new PendingOperation(2, EasContacts.serverContacts, values, "folder_id=? AND item_id=?", new String[] { folderId, itemId }));
    }

    public void queueItemDelete(final String folderId, final String itemId)
    {
    	pendingCommands.add(new PendingOperation(3, EasContacts.serverContacts, null, "folder_id=? AND item_id=?", new String[] { folderId, itemId }));
    }

    /**
     * Queues a type 1 insert of the event. executeBulk then sets event_id on each attendee and
     * exception row to the new event's id and inserts the row at its server URI; a null array is
     * skipped.
     */
    public void queueCalendarInsert(final ContentValues values, final ContentValues[] attendees, final ContentValues[] exceptions)
    {
    	pendingCommands.add(new PendingOperation(1, EasCalendarsContract.serverCalendarsUri, values, null, null, 
    		new BulkUpdate[] 
    		{
    			new BulkUpdate(EasAttendees.serverAttendees, "event_id", attendees, 0),
    			new BulkUpdate(EasCalendarExceptions.serverExceptions, "event_id", exceptions, 0)
    		}));
    }
    
    public void queueCalendarDelete(final String folderId, final String itemId)
    {
    	pendingCommands.add(new PendingOperation(3, EasCalendarsContract.serverCalendarsUri, null, "folder_id=? AND item_id=?", new String[] { folderId, itemId }));
    }

    /**
     * As a type 2 operation, child rows are handled only when the event update matched. For each
     * non-null array, executeBulk deletes the rows whose event_id is the event's _id and inserts
     * the new ones; a null array keeps the existing children unless its BulkUpdate has mode 1.
     */
    public void queueCalendarUpdate(final ContentValues values, final String folderId, final String itemId, final ContentValues[] attendees, final ContentValues[] exceptions)
    {
    	if (!values.containsKey("folder_id"))
    	{
    		values.put("folder_id", folderId);
    	}
    	pendingCommands.add(new PendingOperation(2, EasCalendarsContract.serverCalendarsUri, values, "folder_id=? AND item_id=?", new String[] { folderId, itemId }, 
    		new BulkUpdate[] 
    		{
    			new BulkUpdate(EasAttendees.serverAttendees, "event_id", attendees, 0),
    			new BulkUpdate(EasCalendarExceptions.serverExceptions, "event_id", exceptions, 0)
    		}));
    }
    
    /**
     * Works like queueCalendarUpdate, except that each offset is passed as the fourth BulkUpdate
     * constructor argument where that method passes 0.
     */
    public void queueCalendarUpdateWithOffsets(final ContentValues values, final String folderId, final String itemId, final ContentValues[] attendees, final int attendeesOffset, final ContentValues[] exceptions, final int exceptionsOffset)
    {
    	if (!values.containsKey("folder_id"))
    	{
    		values.put("folder_id", folderId);
    	}
    	pendingCommands.add(new PendingOperation(2, EasCalendarsContract.serverCalendarsUri, values, "folder_id=? AND item_id=?", new String[] { folderId, itemId }, 
    		new BulkUpdate[] 
    		{
    			new BulkUpdate(EasAttendees.serverAttendees, "event_id", attendees, attendeesOffset),
    			new BulkUpdate(EasCalendarExceptions.serverExceptions, "event_id", exceptions, exceptionsOffset)
    		}));
    }

    /**
     * Queued as type 2, so a contact that is not stored yet is not inserted; the update simply
     * matches no rows.
     */
    public void queueContactUpdate(final ContentValues values, final String folderId, final String itemId)
    {
    	if (!values.containsKey("folder_id"))
    	{
    		values.put("folder_id", folderId);
    	}
    	pendingCommands.add(new PendingOperation(2, EasContacts.serverContacts, values, "folder_id=? AND item_id=?", new String[] { folderId, itemId }));
    }

    public void queueContactDelete(final String folderId, final String itemId)
    {
    	pendingCommands.add(new PendingOperation(3, EasContacts.serverContacts, null, "folder_id=? AND item_id=?", new String[] { folderId, itemId }));
    }

    /**
     * Same rule as queueContactUpdate, applied at TasksContract.serverTasksUri; a task that is not
     * stored is not inserted.
     */
    public void queueTaskUpdate(final ContentValues values, final String folderId, final String itemId)
    {
    	if (!values.containsKey("folder_id"))
    	{
    		values.put("folder_id", folderId);
    	}
    	pendingCommands.add(new PendingOperation(2, TasksContract.serverTasksUri, values, "folder_id=? AND item_id=?", new String[] { folderId, itemId }));
    }

    public void queueTaskDelete(final String folderId, final String itemId)
    {
    	pendingCommands.add(new PendingOperation(3, TasksContract.serverTasksUri, null, "folder_id=? AND item_id=?", new String[] { folderId, itemId }));
    }

    public void queueBulkInsert(final Uri uri, final ContentValues[] values)
    {
    	// The operation is built by PendingOperation.forBatch, and the type it carries decides
    	// which branch of executeBulk runs it.
    	pendingCommands.add(PendingOperation.forBatch(uri, values));
    }

    /**
     * Child rows go by table name to attachments, meeting_requests and flags, each keyed by
     * message_id, which executeBulk sets to the new message id. meetingValues and readUnread are
     * wrapped as one-element arrays; a null leaves that BulkUpdate with no values, so executeBulk
     * skips it.
     */
    public void queueEmailInsert(final ContentValues messageValues, final ContentValues[] attachments, final ContentValues meetingValues, final ContentValues readUnread)
    {
    	pendingCommands.add(new PendingOperation(1, MessagesContract.SERVER_MESSAGES_URI, messageValues, null, null, 
    		new BulkUpdate[] 
    		{
    			new BulkUpdate("attachments", "message_id", attachments, 0),
    			new BulkUpdate("meeting_requests", "message_id", (meetingValues != null ? new ContentValues[] { meetingValues } : null), 0),
    			new BulkUpdate("flags", "message_id", (readUnread != null ? new ContentValues[] { readUnread } : null), 0)
    		}));
    }

    /**
     * flags is the only child table handled. When readUnread is non-null, the message's flags rows
     * are deleted by message_id and replaced; when it is null, they are kept unless the BulkUpdate
     * has mode 1.
     */
    public void queueEmailUpdate(final ContentValues messageValues, final String folderId, final String itemId, final ContentValues readUnread)
    {
    	if (!messageValues.containsKey("folder_id"))
    	{
    		messageValues.put("folder_id", folderId);
    	}
    	pendingCommands.add(new PendingOperation(2, MessagesContract.SERVER_MESSAGES_URI, messageValues, "folder_id=? AND item_id=?", new String[] { folderId, itemId }, 
    		new BulkUpdate[] 
    		{
    			new BulkUpdate("flags", "message_id", (readUnread != null ? new ContentValues[] { readUnread } : null), 0)
    		}));
    }
    
    public void queueEmailDelete(final String folderId, final String itemId)
    {
    	pendingCommands.add(new PendingOperation(3, MessagesContract.SERVER_MESSAGES_URI, null, "folder_id=? AND item_id=?", new String[] { folderId, itemId }));
    }

    /**
     * Inserts the message, its local_messages_meta row and its attachments directly in one
     * database transaction, setting message_id on the caller's ContentValues. When the message
     * insert returns -1, no child rows are inserted and -1 is returned. The messages URI is
     * notified after the transaction either way, but not when the database is not ready.
     */
    public long insertMessage(final ContentValues messageValues, final ContentValues localMessageMetaValues, final ContentValues[] attachments)
    {
    	SQLiteDatabase db;
		try
		{
			db = getDbHelper().getDatabase();
		}
		catch (final MailboxNotReadyException e)
		{
			return -1;
		}
		long messageId = -1;
		db.beginTransaction();
		try
		{
			messageId = db.insert("messages", null, messageValues);
			if (messageId != -1)
			{
				if (localMessageMetaValues != null)
				{
					localMessageMetaValues.put("message_id", messageId);
					db.insert("local_messages_meta", null, localMessageMetaValues);
				}
				if (attachments != null)
				{
					for (final ContentValues cv : attachments)
					{
						cv.put("message_id", messageId);
						db.insert("attachments", null, cv);
					}
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
    	
		context.getContentResolver().notifyChange(MessagesContract.MESSAGES_URI, null);
		return messageId;
    }
    
    public void updateMessage(final long messageId, final ContentValues messageValues, final ContentValues localMessageMetaValues, final ContentValues[] attachments)
    {
    	SQLiteDatabase db;
		try
		{
			db = getDbHelper().getDatabase();
		}
		catch (final MailboxNotReadyException e)
		{
			return;
		}
		db.beginTransaction();
		try
		{
			// Child rows are replaced only when the message row was updated: the existing
			// local_messages_meta and attachment rows for this id are deleted, then the new ones
			// are inserted, so null attachments leaves the message with none.
			if (db.update("messages", messageValues, BaseColumns._ID + "=" + messageId, null) > 0)
			{
				if (messageId != -1)
				{
					db.delete(
						"local_messages_meta",
						"message_id=" + messageId,
						null);
					if (localMessageMetaValues != null)
					{
						localMessageMetaValues.put("message_id", messageId);
						db.insert("local_messages_meta", null, localMessageMetaValues);
					}
					db.delete(
						"attachments",
						"message_id=" + messageId,
						null);
					if (attachments != null)
					{
						for (final ContentValues cv : attachments)
						{
							cv.put("message_id", messageId);
							db.insert("attachments", null, cv);
						}
					}
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		
		context.getContentResolver().notifyChange(MessagesContract.MESSAGES_URI, null);
    }
    
    /**
     * Marks one attachment as downloading; resetDownloadingStatus clears any such mark that is
     * left set.
     */
    public boolean setDownloadOngoing(final long attachmentId)
    {
    	final ContentValues cv = new ContentValues();
    	cv.put("download_ongoing", 1);
    	return updateAttachments(cv, BaseColumns._ID + "=" + attachmentId, true);
    }
    
    /**
     * Clears download_ongoing and writes the file path and MIME type, storing SQL NULL for either
     * one when it is null. _size is written only for a positive size, so a size of 0 keeps the
     * stored value.
     */
    public boolean markDownloaded(final long attachmentId, final String file, final String mimeType, final long size)
    {
		final ContentValues cv = new ContentValues();
		cv.put("download_ongoing", 0);
		if (file == null)
		{
			cv.putNull("_data");
		}
		else
		{
			cv.put("_data", file);
		}
		if (mimeType == null)
		{
			cv.putNull("mime_type");
		}
		else
		{
			cv.put("mime_type", mimeType);
		}
		if (size > 0)
		{
			cv.put("_size", size);
		}
		return updateAttachments(cv, BaseColumns._ID + "=" + attachmentId, true);
    }

    /**
     * Reads sync_dirty from the first sync_master row. It returns false when the database is not
     * ready and throws IllegalStateException when the table has no row.
     */
    public boolean isMasterSyncDirty()
    {
    	SQLiteDatabase db;
    	try
    	{
    		db = getDbHelper().getDatabase();
    	}
    	catch (final MailboxNotReadyException e)
    	{
	    	return false; // not ready
    	}

    	final Cursor cursor = db.query("sync_master", new String[]{ "sync_dirty" }, null, null, null, null, null);
    	if (cursor != null)
    	{
    		try
    		{
    			if (cursor.moveToFirst())
    			{
    				return cursor.getInt(0) == 1;
    			}
    		}
    		finally
    		{
    			cursor.close();
    		}
    	}
    	throw new IllegalStateException("master sync_key not found");
    }
    
    /**
     * Returns null when the database is not ready and the first row's sync_key otherwise; it
     * throws when sync_master is empty or the cursor is null.
     */
    public String getMasterSyncKey()
    {
    	try
    	{
	    	SQLiteDatabase db = getDbHelper().getDatabase();
	    	final Cursor cursor = db.query("sync_master", new String[]{ "sync_key" }, null, null, null, null, null);
	    	if (cursor != null)
	    	{
	    		try
	    		{
	    			if (cursor.moveToFirst())
	    			{
	    				return cursor.getString(0);
	    			}
	    		}
	    		finally
	    		{
	    			cursor.close();
	    		}
	    	}
    	}
    	catch (final MailboxNotReadyException e)
    	{
    		return null;
    	}
    	throw new IllegalStateException("master sync_key not found");
    }
    
    /**
     * If sync_master is still dirty, the last folder sync never reached a successful
     * finishFolderSync. In that case the sync key goes back to "0", and every row at the tasks,
     * contacts, calendar and notes folder URIs and both auto-sync URIs is deleted. The method then
     * sets sync_dirty and sync_mark to 1, and returns false when no master row changed or the
     * database is not ready. isMasterSyncDirty can throw before any of this when sync_master is
     * empty.
     */
    public boolean beginFolderSync()
    {
    	clearDatabaseError();
    	boolean success = true;
    	final ContentValues masterValues = new ContentValues();
    	if (isMasterSyncDirty())
    	{
    		EventLog.logWarning(context, logTag, "Previous FolderSync has dirty flag");
    		masterValues.put("sync_key", "0");
    		final ContentResolver resolver = context.getContentResolver();
    		resolver.delete(EasTasksFolders.folders, null, null);
    		resolver.delete(EasContactsFolders.folders, null, null);
    		resolver.delete(EasCalendarFolders.folders, null, null);
    		resolver.delete(EasNotesFolders.folders, null, null);
    		resolver.delete(ContentHelper.autoSyncUri, null, null);
    		resolver.delete(ContentHelper.autoSyncFlagsUri, null, null);
    	}
    	masterValues.put("sync_dirty", 1);
    	masterValues.put("sync_mark", 1);
    	
    	try
    	{
			if (getDbHelper().getDatabase().update("sync_master", masterValues, null, null) <= 0)
			{
				success = false;
			}
		}
		catch (MailboxNotReadyException e)
		{
			e.printStackTrace();
			success = false;
		}
    	
    	return success;
    }
    
    public void finishFolderSync(final String syncKey)
    {
    	final ContentValues values = new ContentValues();
    	
    	// mark off
    	values.put("sync_mark", 0);
    	// sync_mark is always cleared and sync_date stamped, but the new key is stored and
    	// sync_dirty cleared only when no executeBulk run has failed since beginFolderSync and
    	// syncKey is non-null. Otherwise the dirty flag stays, and the next beginFolderSync resets
    	// the folder state.
    	values.put("sync_date", System.currentTimeMillis());
    	
    	if (failureCount == 0 && syncKey != null)
    	{
    		values.put("sync_key", syncKey);
    		values.put("sync_dirty", 0);    		
    	}
    	
    	try
    	{
    		SQLiteDatabase db = getDbHelper().getDatabase();
    		db.update("sync_master", values, null, null);
    		deleteAllFolderTrees(db);
    	}
    	catch (final MailboxNotReadyException e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * For every all_folders row with folder_type 4, removes the provider rows of all its
     * descendant folders; those folder_type 4 roots themselves stay.
     */
    private void deleteAllFolderTrees(SQLiteDatabase db)
    {
		final Cursor cursor = db.query(
				"all_folders",
				new String[]{ "folder_kind", "folder_id" },
				"folder_type=4",
				null, null, null, null);
		if (cursor != null)
    	{
    		try
    		{
    			if (cursor.moveToFirst())
    			{
    				do
    				{
    					deleteFolderTree(db, cursor.getInt(0), cursor.getString(1), true);
    				}
    				while (cursor.moveToNext());
    			}
    		}
    		finally
    		{
    			cursor.close();
    		}
    	}
    }
    
    /**
     * Walks all_folders depth-first by parent_id. A non-root folder is deleted at its kind's
     * provider folder URI before its children are visited. all_folders itself is only read here,
     * so the children are still found after their parent's provider row is gone. A null folderId
     * fails the assertion.
     */
    private void deleteFolderTree(SQLiteDatabase db, final int folderKind, final String folderId, final boolean root)
    {
    	Assert.assertNotNull(folderId);
    	final String[] columns = new String[]{ "folder_kind", "folder_id" };
    	if (!root)
    	{
    		final Uri uri = MailProviderUtils.getFolderUri(folderKind);
    		if (uri != null)
    		{
    			context.getContentResolver().delete(uri, "folder_id=?",  new String[]{ folderId });
    		}
    	}
    	
    	final Cursor cursor = db.query(
    		"all_folders", 
    		columns, 
    		"parent_id=?", 
    		new String[]{ folderId }, null, null, null);
    	if (cursor != null)
    	{
    		try
    		{
    			if (cursor.moveToFirst())
    			{
    				do
    				{
    					deleteFolderTree(db, cursor.getInt(0), cursor.getString(1), false);
    				}
					while (cursor.moveToNext());
    			}
    		}
    		finally
    		{
    			cursor.close();
    		}
    	}
    }
    
    /**
     * Throws IllegalStateException when the folder row is missing or the cursor is null; a
     * sync_key stored as null is returned as null.
     */
    public String getFolderSyncKey(final int folderKind, final String folderId)
    {
    	final Uri uri = MailProviderUtils.getFolderUri(folderKind);
    	final Cursor cursor = context.getContentResolver().query(uri, new String[]{ "sync_key" }, folderIdSelection(folderId), null, null);
    	if (cursor != null)
    	{
    		try
    		{
    			if (cursor.moveToFirst())
    			{
    				return cursor.getString(0);
    			}
    		}
    		finally
    		{
    			cursor.close();
    		}
    	}
    	throw new IllegalStateException("foler not found:" + folderId);
    }
    
    @SneakyThrows
    public void startItemSync(final int folderKind, final String folderId)
    {
    	EventLog.logInfo(context, logTag, "Sync has started - folderId: " + folderId);
		
    	clearDatabaseError();
    	
    	final ContentResolver resolver = context.getContentResolver();
    	if (isSyncDirty(resolver, folderKind, folderId))
    	{
    		EventLog.logWarning(context, logTag, "Previous ItemSync has dirty flag - folderId:" + folderId);
    		throw new FolderIdException(folderId);
    	}
    	
    	// clear system status
    	if (folderKind == 2)
    	{
			final ContentValues values = new ContentValues();
    		final Uri uri = MailProviderUtils.getMessageUri(folderKind);
			values.put("flags", 0);
    		resolver.update(uri, values, "flags<>0", null);
    	}
    }
    
    /**
     * Makes the same dirty check as startItemSync, then sets sync_dirty and sync_mark on the
     * folder. finishSync clears sync_dirty only on a successful run, so a failed or interrupted
     * run makes the next prepareItemSync or startItemSync throw FolderIdException.
     */
    @SneakyThrows
    public void prepareItemSync(final int folderKind, final String folderId)
    {
    	clearDatabaseError();
    	
    	final ContentResolver resolver = context.getContentResolver();
    	if (isSyncDirty(resolver, folderKind, folderId))
    	{
    		EventLog.logWarning(context, logTag, "Previous ItemSync has dirty flag - folderId:" + folderId);
    		throw new FolderIdException(folderId);
    	}

    	setSyncFlags(resolver, folderKind, folderId, true, true);
    }

    public void finishSync(final int folderKind, final String system_folder_id, final String folderName, final String syncKey, final Bundle result)
    {
    	final ContentResolver resolver = context.getContentResolver();
    	// The folder name is used only in the log lines; an empty or null name is shown as
    	// unknown.
    	final String system_folder_name = (TextUtils.isEmpty(folderName) ? "unknown" : folderName);
    	if (this.failureCount == 0)
    	{
	    	if (syncKey != null)
	    	{
	    		// The cutoff is positive only when getSyncCutoff sees a dirty filter or a new day
	    		// and the kind's filter maps to a window.
	    		final long cutoff = getSyncCutoff(resolver, folderKind, system_folder_id);
	
	    		// delete old items
	    		if (cutoff > 0)
	    		{
	    			// queue the clean-up command for items older than the cutoff
	    			final ContentValues values = new ContentValues();
	    			// Queues the clean-up by inserting a command row with command 400, arg1 set to
	    			// the cutoff and the folder_id at the kind's command URI. The id at the end of
	    			// the returned URI is taken as a count and added to the result's
	    			// AffectedDeletes; a last segment that is not a number is ignored.
	    			values.put("command", 400);
	    			values.put("arg1", cutoff);
	    			values.put("folder_id", system_folder_id);
	    			final Uri uri = resolver.insert(MailProviderUtils.getCommandUri(folderKind), values);
	    			int count = 0;
	    			if (uri != null)
	    			{
		    			try
		    			{
		    				count = (int)ContentUris.parseId(uri);
		    				if (count > 0)
		    				{
		    					result.putInt("AffectedDeletes", count + result.getInt("AffectedDeletes"));
		    				}
		    			}
		    			catch (final NumberFormatException e) { }
	    			}
	    			
	    			// reset filter_dirty
	    			values.clear();
	    			// filter_dirty is reset only on this folder and only when it was 1, so the
	    			// next getSyncCutoff decides by the day comparison alone.
	    			final String selection = folderIdSelection(system_folder_id);
	    			values.put("filter_dirty", 0);
	    			resolver.update(MailProviderUtils.getFolderUri(folderKind), values, selection + " AND filter_dirty=1", null);
	    		}
		    	
		    	// Stores the new key with both flags cleared; setFolderSyncState also switches
		    	// auto_sync from 2 to 1 here.
		    	setFolderSyncState(resolver, folderKind, system_folder_id, syncKey, false, false);
		    	EventLog.logInfo(context, logTag, "Sync has finished - folderId: " + system_folder_id + ", syncKey: " + syncKey + ",folderName: " + system_folder_name + ", folderKind: " + folderKind);
	        }
	    	else
	    	{
	    		// With no failures but a null key, both flags are cleared while sync_key and
	    		// sync_date stay as they were.
	    		setSyncFlags(resolver, folderKind, system_folder_id, false, false);
	    		EventLog.logWarning(context, logTag, "Sync has failed... folderId: " + system_folder_id + ", syncKey: " + syncKey + ",folderName: " + system_folder_name + ", folderKind: " + folderKind);
	        }
    	}
    	else
    	{
    		// After a failed executeBulk the folder stays sync_dirty, so the next startItemSync or
    		// prepareItemSync for it throws FolderIdException.
    		setSyncFlags(resolver, folderKind, system_folder_id, true, false);
    		EventLog.logError(context, logTag, "Sync has failed... folderId: " + system_folder_id + ", syncKey: " + syncKey + ", Database error detected,folderName: " + system_folder_name + ", folderKind: " + folderKind);
    	}
    }
    
    public static long computeSyncCutoff(final int filter)
    {
        // Starts from the current time in UTC with hour, minute and second set to zero, then steps
        // back by the filter's window: 1 is one day, 2 three days, 3 seven, 4 fourteen, 5 one
        // month, 6 three and 7 six; any other filter returns -1. For example, filter 4 run at
        // 15:30 UTC gives midnight UTC fourteen days earlier. Calendar clamps month steps, so one
        // month back from the 31st into a 30-day month lands on the 30th.
        final Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        time.setTimeInMillis(System.currentTimeMillis());

        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        
        if (filter == 1)
        {
        	time.add(Calendar.DAY_OF_MONTH, -1);
        }
        else if (filter == 2)
        {
        	time.add(Calendar.DAY_OF_MONTH, -3);
        }
        else if (filter == 3)
        {
        	time.add(Calendar.DAY_OF_MONTH, -7);
        }
        else if (filter == 4)
        {
        	time.add(Calendar.DAY_OF_MONTH, -14);
        }
        else if (filter == 5)
        {
        	time.add(Calendar.MONTH, -1);
        }
        else if (filter == 6)
        {
        	time.add(Calendar.MONTH, -3);
        }
        else if (filter == 7)
        {
        	time.add(Calendar.MONTH, -6);
        }
        else
        {
        	return -1;
        }     
    	return time.getTimeInMillis();
    }
    
    /**
     * Returns a cutoff only when the folder's filter_dirty is 1 or its sync_date falls on a
     * different day of the month than now, in the default time zone; for example, a last sync on
     * day 3 checked on day 4 returns computeSyncCutoff(filter). It returns -1 otherwise, and also
     * when the kind has no folder URI or FolderKinds.getFolderValues returns null. A missing
     * folder row leaves sync_date at 0 and filter_dirty false.
     */
    public static long getSyncCutoff(final ContentResolver resolver, final int folderKind, final String system_folder_id)
    {
    	Assert.assertNotNull(system_folder_id);
    	final Uri uri = MailProviderUtils.getFolderUri(folderKind);
    	if (uri == null)
    	{
    		return -1;
    	}
    	
    	// cutoff filter dirty or moved to another day?
    	long syncDate = 0;
    	Boolean filterDirty = false;
		final Cursor cursor = resolver.query(
			uri,
			new String[]{ "filter_dirty", "sync_date" },
			folderIdSelection(system_folder_id),
			null, null);		
		if (cursor != null)
    	{
    		try
    		{
    			if (cursor.moveToFirst())
    			{
    				filterDirty = cursor.getInt(0) == 1;
    				syncDate = cursor.getLong(1);
    			}
    		}
    		finally
    		{
    			cursor.close();
    		}
    	}
    	
    	ContentValues values = FolderKinds.getFolderValues(resolver, new String[] {"filter"}, folderKind);
    	if( values != null )
    	{
    	    // filter is unboxed, so the values from FolderKinds must contain it whenever they are
    	    // non-null.
    	    final int filter = values.getAsInteger("filter");
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTimeInMillis(System.currentTimeMillis());

            Calendar syncTime = Calendar.getInstance();
            syncTime.setTimeInMillis(syncDate);
            
            if (filterDirty || (syncTime.get(Calendar.DAY_OF_MONTH) != nowTime.get(Calendar.DAY_OF_MONTH)))
            {
            	return computeSyncCutoff(filter);
            }
    	}
    	return -1;
    }
    
    /**
     * Sets both flags on the folder row and returns whether any row changed. prepareItemSync
     * passes true and true; finishSync passes false and false, or true and false after a failed
     * run.
     */
    public static boolean setSyncFlags(ContentResolver resolver, final int folderKind, final String system_folder_id, final boolean syncDirty, final boolean syncMark)
    {
    	final ContentValues values = new ContentValues();
		values.put("sync_dirty", syncDirty ? 1 : 0);
		values.put("sync_mark", syncMark ? 1 : 0);
        return resolver.update(MailProviderUtils.getFolderUri(folderKind), values, folderIdSelection(system_folder_id), null) > 0;
    }
    
    /**
     * Writes the flags, the key and sync_date in one update and returns false when no row changed.
     * On a clean finish (non-null key, both flags false), a folder whose auto_sync is 2 is set to
     * 1 in the same update.
     */
    private static boolean setFolderSyncState(
    		final ContentResolver resolver, 
    		final int folderKind, 
    		final String system_folder_id, 
    		final String syncKey, 
    		final boolean syncDirty, 
    		final boolean syncMark)
    {
    	boolean result = true;
    	final ContentValues values = new ContentValues();
		values.put("sync_dirty", syncDirty ? 1 : 0);
		values.put("sync_mark", syncMark ? 1 : 0);
		values.put("sync_key", syncKey);
		values.put("sync_date", System.currentTimeMillis());
		
        final Uri uri = MailProviderUtils.getFolderUri(folderKind);
        final String selection = folderIdSelection(system_folder_id);
        
        // check SUSPENDED -> AUTO
        if (syncKey != null && !(syncDirty || syncMark))
        {
	        final Cursor cursor = resolver.query(uri, new String[]{ "auto_sync" }, selection + " AND auto_sync=2", null, null);
	        if (cursor != null)
	        {
	        	try
	        	{
	        		if (cursor.getCount() > 0)
	        		{
	        			EventLog.logInfo(resolver, logTag, "SyncMode: SUSPENDED -> AUTO - folderId:" + system_folder_id);
	        			values.put("auto_sync", 1);
	        		}
	        	}
	        	finally
	        	{
	        		cursor.close();
	        	}
	        }
        }
        
        if (resolver.update(uri, values, selection, null) <= 0)
        {
        	result = false;
        }
        return result;
    }

    /**
     * Changes only sync_key and sync_date; sync_dirty and sync_mark keep their values.
     */
    public static boolean setSyncKey(final ContentResolver resolver, final int folderKind, final String system_folder_id, final String syncKey)
    {
    	final ContentValues values = new ContentValues();
		values.put("sync_key", syncKey);
		values.put("sync_date", System.currentTimeMillis());
		return resolver.update(MailProviderUtils.getFolderUri(folderKind), values, folderIdSelection(system_folder_id), null) > 0;
    }

    /**
     * Called at the start of beginFolderSync, startItemSync and prepareItemSync, so failures
     * counted in an earlier run do not stop this run's key from being stored.
     */
    private void clearDatabaseError()
    {
    	this.failureCount = 0;
    }
    
    /**
     * Runs pendingCommands in queue order, each on a named table through the database or on a URI
     * through the resolver, with op.projection passed as the selection arguments. No transaction
     * is opened here, so when one operation throws, those before it stay applied and the rest are
     * dropped with the queue. With an empty queue only AffectedUpdates, AffectedDeletes and
     * InsertedIds are set, to zero and an empty array.
     */
    public Bundle executeBulk(final Uri uri, final Bundle result, final boolean syncCommands16)
    {
    	long id = -1;
    	Cursor cursor;
    	int inserts = 0;
    	int updates = 0;
    	int deletes = 0;
    	long[] insertedIdArray = {};
    	
    	result.putInt("AffectedUpdates", 0);
    	result.putInt("AffectedDeletes", 0);
		result.putLongArray("InsertedIds", insertedIdArray);
    	
    	if (this.pendingCommands.size() > 0)
    	{
    		insertedIds.clear();
    		
    		SQLiteDatabase db;
			try
			{
				db = getDbHelper().getDatabase();
			}
			catch (final MailboxNotReadyException e)
			{
				// When the database is not ready, the zeroed result is returned with the queue
				// still filled and failureCount unchanged.
				return result;
			}
    		final ContentResolver resolver = context.getContentResolver();
    		boolean completed = false;
    		try
    		{
		    	for (final PendingOperation op : pendingCommands)
		    	{
		    		switch (op.type)
		    		{
		    			// Type 5 updates first and counts the matched rows. Only when nothing
		    			// matched is folder_id set from the first selection argument, and control
		    			// then falls through into the type 1 insert.
		    			case 5:
		    			{
		    				// update, or insert when nothing matched
		    				int updated = 0;
		    				if (op.name != null)
		    				{
		    					updated = db.update(op.name, op.values, op.selection, op.projection);
		    				}
		    				else if (op.uri != null)
		    				{
		    					updated = resolver.update(op.uri, op.values, op.selection, op.projection);
		    				}
		    				if (updated > 0)
		    				{
		    					updates += updated;
		    					break;
		    				}
		    				op.values.put("folder_id", op.projection[0]);
		    				// falls through to the insert
		    			}
				    	// Type 1 inserts the main row and throws when the id is -1, which stops
				    	// the run and counts it as failed. Each child row gets its join column,
				    	// subUpdate.selection, set to the new id; for example, attendees of event
				    	// 42 get event_id=42. Null BulkUpdates, null value arrays and null entries
				    	// are skipped.
				    	case 1:
				    	{
				    		// main
				    		if (op.name != null)
				    		{
				    			id = db.insert(op.name, null, op.values);
				    		}
				    		else if (op.uri != null)
				    		{
				    			final Uri inserted = resolver.insert(op.uri, op.values);
				    			id = (inserted != null) ? ContentUris.parseId(inserted) : -1;
				    		}
				    		if (id == -1)
				    		{
				    			throw new IllegalStateException("insertion failed");
				    		}
				    		insertedIds.add(id);
				    		
				    		// sub
				    		if (op.batch != null)		    		
				    		for (final BulkUpdate subUpdate : op.batch)
				    		{
				    			if (subUpdate == null || subUpdate.values == null)
				    			{
				    				continue;
				    			}
				    			Assert.assertNotNull("SubTableJoinKey should not be NULL", subUpdate.selection);
				    			for (final ContentValues subValues : subUpdate.values)
					    		{
					    			if (subValues == null)
					    			{
					    				continue;
					    			}
					    			subValues.put(subUpdate.selection, id);
					    			long subId = -1;
					    			if (subUpdate.tableName != null)
					    			{
					    				subId = db.insert(subUpdate.tableName, null, subValues);
							    	}
					    			else if (subUpdate.uri != null)
					    			{
					    				Uri inserted = resolver.insert(subUpdate.uri, subValues);
					    				subId = (inserted != null) ? ContentUris.parseId(inserted) : -1;
					    			}
					    			if (subId == -1)
					    			{
					    				throw new IllegalStateException("subInsertion failed");
					    			}
				    			}
				    		}
				    		break;
				    	}
				    	// Type 2 handles children only when the main update matched rows. The _id
				    	// of the first row that matches the same selection becomes the parent id,
				    	// and a re-query that finds no row throws.
				    	case 2:
				    	{
				    		int updated = 0;
				    		
				    		// main
				    		if (op.name != null)
				    		{
				    			updated = db.update(op.name, op.values, op.selection, op.projection);
				    		}
				    		else if (op.uri != null)
				    		{
				    			updated = resolver.update(op.uri, op.values, op.selection, op.projection);
				    		}
		    				
			    			// main update ok?
				    		if (updated > 0)
				    		{
				    			updates+= updated;
				    			
				    			// sub
					    		if (op.batch != null)
					    		{
					    			cursor = (op.name != null ? db.query(op.name, new String[]{ BaseColumns._ID }, op.selection, op.projection, null, null, null) : resolver.query(op.uri, new String[]{ BaseColumns._ID }, op.selection, op.projection, null));
						    		if (cursor != null)
						    		{
						    			try
						    			{
							    			if (cursor.moveToFirst())
							    			{
							    				id = cursor.getInt(0);
							    			}
							    			else
							    			{
							    				id = -1;
							    			}
						    			}
						    			finally
						    			{
						    				cursor.close();
						    			}
						    		}
						    		else
						    		{
						    			id = -1;
						    		}
						    		if (id == -1)
						    		{
						    			throw new IllegalStateException("updating failed");
						    		}
						    		for (final BulkUpdate subUpdate : op.batch)
					    			{
					    				if (subUpdate == null)
					    				{
					    					continue;
					    				}
					    				Assert.assertNotNull("SubTableJoinKey should not be NULL", subUpdate.selection);
					    				// A BulkUpdate without values keeps the existing children,
					    				// except with mode 1, where they are deleted.
					    				if (subUpdate.values == null)
					    				{
					    					if (subUpdate.mode == 1)
					    					{
					    						if (subUpdate.tableName != null)
					    						{
					    							db.delete(subUpdate.tableName, subUpdate.selection + "=" + id, null);
					    						}
					    						else
					    						{
					    							resolver.delete(subUpdate.uri, subUpdate.selection + "=" + id, null);
					    						}
					    					}
					    					continue;
					    				}
					    				// Otherwise the children are replaced: every row with the
					    				// parent id is deleted, then each non-empty entry is
					    				// inserted with its join column set, and an insert that
					    				// returns -1 throws.
					    				if (subUpdate.tableName != null)
					    				{
					    					db.delete(subUpdate.tableName, subUpdate.selection + "=" + id, null);
					    				}
					    				else
					    				{
					    					resolver.delete(subUpdate.uri, subUpdate.selection + "=" + id, null);
					    				}
										for (final ContentValues subValues : subUpdate.values)
							    		{
							    			if (subValues == null || subValues.size() <= 0)
							    			{
							    				continue;
							    			}
							    			subValues.put(subUpdate.selection, id);
							    			long subId = -1;
							    			if (subUpdate.tableName != null)
							    			{
							    				subId = db.insert(subUpdate.tableName, null, subValues);
									    	}
							    			else
							    			{
							    				Uri inserted = resolver.insert(subUpdate.uri, subValues);
							    				subId = (inserted != null) ? ContentUris.parseId(inserted) : -1;
							    			}
							    			if (subId == -1)
							    			{
							    				throw new IllegalStateException("subInsertion failed");
							    			}
					    				}
				    				}
					    		}
				    		}
				    		break;
		    			}
		    			// Type 3 deletes through the table or the URI and adds the removed rows to
		    			// deletes.
		    			case 3:
		    				if (op.name != null)
		    				{
		    					deletes += db.delete(op.name, op.selection, op.projection);
		    				}
		    				else
		    				{
		    					deletes += resolver.delete(op.uri, op.selection, op.projection);
		    				}
			    			break;
		    			// Type 4 inserts the single row in op.values and notifies the message URI
		    			// for that row's folder_kind. Control then falls through to the bulk
		    			// insert of op.valuesArray at op.uri.
		    			case 4:
		    			{
			    			if (op.name != null)
		    				{
		    					db.insert(op.name, null, op.values);
		    				}
		    				else if (op.uri != null)
		    				{
		    					resolver.insert(op.uri, op.values);
		    				}
		    				final Uri monUri = MailProviderUtils.getMessageUri(op.values.getAsInteger("folder_kind"));
		    				if (monUri != null)
		    				{
		    					resolver.notifyChange(monUri, null);
		    				}
		    				// falls through to the bulk insert
		    			}
		    			case 6:
		    				// The count from bulkInsert is assigned to inserts rather than added
		    				// to it.
		    				inserts = resolver.bulkInsert(op.uri, op.valuesArray);
			    			break;
		    			default:
		    				Assert.fail("unknown command");
		    				break;
		    		}
		    	}
		    	// Reached only when every operation has run; any Exception leaves completed false.
		    	completed = true;
    		}
	    	catch (final Exception e)
	    	{
	    		e.printStackTrace();
	    		EventLog.logError(context, "bulkExecute - Transaction Failed", e.getMessage());
	    	}
    		finally
    		{
    			// The queue is cleared in every case, so a later executeBulk does not retry failed
    			// operations; they have to be queued again.
    			clearPendingCommands();
    			if (completed)
    			{
    				// On success InsertedIds holds the main-row ids in insert order, and their
    				// count is added to inserts. On failure failureCount grows and InsertedIds
    				// stays empty, while updates and deletes still report the operations that ran
    				// before the failure.
    				insertedIdArray = new long[insertedIds.size()];
    				int index = 0;
    				for (final Long insertedId : insertedIds)
    				{
    					insertedIdArray[index] = insertedId;
    					index++;
    				}
    				inserts += insertedIdArray.length;
    			}
    			else
    			{
    				++failureCount;
    			}
	    		if (uri != null)
	    		{
	    			context.getContentResolver().notifyChange(uri, null);
	    		}
		    }
    		result.putInt("AffectedInserts", inserts);
    		result.putInt("AffectedUpdates", updates);
    		result.putInt("AffectedDeletes", deletes);
    		result.putLongArray("InsertedIds", insertedIdArray);
    	}
    	
    	return result;
    }
}
