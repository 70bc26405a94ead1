/*
 * Reacts to attachment download broadcasts and to item, MIME and S/MIME fetch broadcasts by
 * updating the message detail view. handleIntent sends each known action to one handler and
 * returns false for all others. Item handlers compare the first id in the ItemRowIds extra with
 * the selected list row; only on a match do they unload the detail view, and on success they load
 * it again. Failure handlers also show a toast from ErrorMessages. Attachment handlers remove the
 * finished or failed attachment from the attachment list adapter.
 */
package com.rentebex.motorola.mail.ui.mail.sync.listeners;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.CursorAdapter;
import android.widget.Toast;

import com.rentebex.motorola.mail.engine.AttachmentUtils;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.mail.AttachmentAdapter;
import com.rentebex.motorola.mail.ui.mail.MailDetailView;
import com.rentebex.motorola.mail.ui.mail.actions.MailListController;

public class AttachmentListener extends BaseIntentListener {
	
	private static final String logTag = AttachmentListener.class.getSimpleName();
	
	private MailDetailView detailView;
	private MailListController itemAdapter;
	
	@Override
	public boolean handleIntent(Intent intent, String action) {
		if (action.equals("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_STARTED"))
			onAttachmentStarted(intent);
		else if (action.equals("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_DONE"))
			onAttachmentDone(intent);
		else if (action.equals("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_FAILED"))
			onAttachmentFailed(intent);
		else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_STARTED"))
			onItemStarted(intent);
		else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_DONE"))
			onItemDone(intent);
		else if(action.equals("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_FAILED"))
			onItemFailed(intent);
		else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_STARTED"))
			onMimeItemStarted(intent);
		else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_DONE"))
			onMimeItemDone(intent);
		else if(action.equals("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_FAILED"))
			onMimeItemFailed(intent);
		else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_STARTED"))
			onSmimeItemStarted(intent);
		else if (action.equals("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_DONE"))
			onSmimeItemDone(intent);
		else if(action.equals("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_FAILED"))
			onSmimeItemFailed(intent);	
		else
			return false;
		// True for every one of the twelve recognised actions, including GET_ATTACHMENT_STARTED,
		// whose handler does nothing.
		return true;
	}
	
	public AttachmentListener(Activity activity, MailDetailView detailView, MailListController itemAdapter) {
		super(activity);
		this.detailView = detailView;
		this.itemAdapter = itemAdapter;
	}
	

	/**
	 * Unloads the selected message when its S/MIME fetch starts.
	 */
	private void onSmimeItemStarted(Intent intent) {
		long[] ids = intent.getLongArrayExtra("ItemRowIds");
		long selectedItemRowId = detailView.listView.getSelectedItemId();
		// Only the first id is compared, so a broadcast naming several items changes the view only
		// when its first item is the selected one.
		if (ids != null && selectedItemRowId == ids[0]) {
			detailView.unloadItem(ids[0]);
		}
	}

	private void onSmimeItemDone(Intent intent) {
		long[] ids = intent.getLongArrayExtra("ItemRowIds");
		long selectedItemRowId = detailView.listView.getSelectedItemId();
		if (ids != null && selectedItemRowId == ids[0]) {
			// clean up old view
			detailView.unloadItem(ids[0]);
			// The order is unload, refresh the list, waitBeforeLoad(500), then load;
			// onMimeItemDone uses the same order, while onItemDone skips the refresh and the wait.
			itemAdapter.refresh();
			detailView.waitBeforeLoad(500);
			detailView.loadItem(ids[0], true);
		}
	}

	/**
	 * Handling failure S/MIME message request
	 */
	private void onSmimeItemFailed(Intent intent) {
		long[] ids = intent.getLongArrayExtra("ItemRowIds");
		long selectedItemRowId = detailView.listView.getSelectedItemId();
		// StatusCode defaults to -1 when absent and goes to ErrorMessages with first argument 8,
		// the same as the MIME failure handler; item failures use 1 and attachment failures use 2.
		int statusCode = intent.getIntExtra("StatusCode", -1);
		Activity activity = getActivity();
		// A detached listener returns here, so it neither shows the toast nor unloads the view.
		if (activity == null)
			return;
		Toast.makeText(activity, ErrorMessages.getErrorMessage(activity, 8, statusCode), Toast.LENGTH_SHORT).show();
		if (ids != null && selectedItemRowId == ids[0]) {
			detailView.unloadItem(ids[0]);
		}
	}
	
	/**
	 * Unloads the selected message when its MIME fetch starts.
	 */
	private void onMimeItemStarted(Intent intent) {
		long[] ids = intent.getLongArrayExtra("ItemRowIds");
		long selectedItemRowId = detailView.listView.getSelectedItemId();	
		if (ids != null && selectedItemRowId == ids[0]) {
			detailView.unloadItem(ids[0]);
		}
	}
	
	private void onMimeItemDone(Intent intent) {
		long[] ids = intent.getLongArrayExtra("ItemRowIds");
		long selectedItemRowId = detailView.listView.getSelectedItemId();
		if (ids != null && selectedItemRowId == ids[0]) {
			// clean up old view
			detailView.unloadItem(ids[0]);
			itemAdapter.refresh();
			detailView.waitBeforeLoad(500);
			detailView.loadItem(ids[0], true);
		}
	}

	/**
	 * Handling failure MIME message request
	 */
	private void onMimeItemFailed(Intent intent) {
		long[] ids = intent.getLongArrayExtra("ItemRowIds");
		long selectedItemRowId = detailView.listView.getSelectedItemId();
		int statusCode = intent.getIntExtra("StatusCode", -1);
		Activity activity = getActivity();
		if (activity == null)
			return;
		Toast.makeText(activity, ErrorMessages.getErrorMessage(activity, 8, statusCode), Toast.LENGTH_SHORT).show();
		if (ids != null && selectedItemRowId == ids[0]) {
			detailView.unloadItem(ids[0]);
		}
	}

	/**
	 * Handling failure item fetch request
	 */
	private void onItemFailed(Intent intent) {
		long[] ids = intent.getLongArrayExtra("ItemRowIds");
		// Item handlers find the selection through the adapter cursor at the selected position,
		// while the MIME and S/MIME handlers use listView.getSelectedItemId.
		long selectedItemRowId = getSelectedRowId();
		int statusCode = intent.getIntExtra("StatusCode", -1);
		Activity activity = getActivity();
		if (activity == null)
			return;
		Toast.makeText(activity, ErrorMessages.getErrorMessage(activity, 1, statusCode), Toast.LENGTH_SHORT).show();
		if (ids != null && selectedItemRowId == ids[0]) {
			detailView.unloadItem(ids[0]);
		}
	}
	/**
	 * 
	 * @param position
	 * @return a position based cursor if present
	 */
	private Cursor getCursorAt(int position) {
		Cursor cursor = null;
		// Any exception from the adapter lookup, such as a failed cast or a bad position, is
		// swallowed and yields null.
		try {
			cursor = (Cursor)((CursorAdapter)detailView.listView.getAdapter()).getItem(position);
		} catch (Exception e) {
			;
		}
		return cursor;
	}
	/**
	 * 
	 * @param position
	 * @return row id for the position based cursor relative to current listview, if present
	 * or MIN_VALUE (-9223372036854775808)
	 */
	private long getRowIdAt(int position) {
		Cursor cursor = getCursorAt(position);
		// Gives Long.MIN_VALUE when there is no cursor or it sits before its first row; otherwise
		// it returns the row's _id.
		return ((cursor == null) || (cursor.isBeforeFirst()) ? 
				Long.MIN_VALUE : 
				cursor.getLong(cursor.getColumnIndex("_id")));
	}
	/**
	 * 
	 * @return row id for the selected item of listview
	 */
	private long getSelectedRowId() {
		return getRowIdAt(detailView.getSelectedPosition());
	}
	
	private void onItemStarted(Intent intent) {
		long[] ids = intent.getLongArrayExtra("ItemRowIds");
		long selectedItemRowId = getSelectedRowId();
		if (ids != null && selectedItemRowId == ids[0]) {
			detailView.unloadItem(ids[0]);
		}
	}
	private void onItemDone(Intent intent) {
		long[] ids = intent.getLongArrayExtra("ItemRowIds");
		long selectedItemRowId = getSelectedRowId();
		if (ids != null && selectedItemRowId == ids[0]) {
			// clean up old view
			detailView.unloadItem(ids[0]);
			// Unlike the MIME and S/MIME done handlers, this reloads at once, with no list refresh
			// and no wait.
			detailView.loadItem(ids[0], true);
		}
	}

	/**
	 * Left empty, so this action is only reported as handled.
	 */
	private void onAttachmentStarted(Intent intent) {	
	}

	private void onAttachmentDone(Intent intent) {
		// A missing AttachmentRowId gives -1, which the id > 0 check below filters out.
		long id = intent.getLongExtra("AttachmentRowId", -1);
			
		// The attachment list is touched only while the list has a selected view and the
		// attachment adapter exists.
		if (id > 0 && detailView.listView.getSelectedView() != null) {
			AttachmentAdapter adapter = (AttachmentAdapter)detailView.attachmentList.getAdapter();
			if (adapter != null) {
				adapter.removeAttachment(id);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void onAttachmentFailed(Intent intent) {
		long id = intent.getLongExtra("AttachmentRowId", -1);
		int statusCode = intent.getIntExtra("StatusCode", -1);
		
		Uri uri = ContentUris.withAppendedId(AttachmentUtils.CONTENT_URI, id);
		boolean isInline = false;
		Activity activity = getActivity();
		if (activity == null)
			return;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { "is_inline" },
				null, null, null);
		if (cursor != null) {
			try {
				// Only an is_inline value of 1 marks the attachment inline; any other value, or no
				// row, counts as not inline and shows the toast.
				if (cursor.moveToFirst() && cursor.getInt(0) == 1)
					isInline = true;
			} finally {
				cursor.close();
			}
		}
		
		// inline attachments fail silently
		if (!isInline) {
			Toast.makeText(activity, ErrorMessages.getErrorMessage(activity, 2, statusCode), Toast.LENGTH_SHORT).show();
		}
		
		// A failed attachment is removed from the adapter in the same way as a finished one.
		if (id > 0 && detailView.listView.getSelectedView() != null) {
			AttachmentAdapter adapter = (AttachmentAdapter)detailView.attachmentList.getAdapter();
			if (adapter != null) {
				adapter.removeAttachment(id);
				adapter.notifyDataSetChanged();
			}
		}		
	}
}
