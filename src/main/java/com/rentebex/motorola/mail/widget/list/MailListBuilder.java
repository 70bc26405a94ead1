/*
 * Fills the mail tab: prepare finds auto-synced folders of kind 2 and turns them into a
 * folder_rowid IN filter, and query2 reads messages newest first with it. bindRow shows sender,
 * subject and an unread marker per row, and bindFooter counts unread messages in the same folders.
 * The base populate runs prepare before the query and the footer, so selection and folderFilter
 * are set by the time they are read; the constructor leaves them null.
 */
package com.rentebex.motorola.mail.widget.list;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.FolderUris;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.ui.mail.MainView;
import com.rentebex.motorola.mail.widget.RentebexAppWidgetService;

/**
 * The Class MailListBuilder. Lists the newest messages of the auto-synced folders.
 */
public class MailListBuilder extends ListWidgetBuilder {

	/** The Constant TAG. */
	private static final String TAG = MailListBuilder.class.getSimpleName();

	/** The projection. */
	private static final String[] PROJECTION = new String[] { "display_from", "subject", "read" };
	/** The resources. */
	private Resources resources;
	/** The filter for initial mail list query. */
	private String folderFilter;
	/** The selection. */
	private String selection;

	/**
	 * Instantiates a new mail list builder.
	 * 
	 * @param context
	 *            the context
	 */
	public MailListBuilder(Context context) {
		super(context);
		this.resources = context.getResources();
		this.selection = null;
		this.folderFilter = null;
	}

	@Override
	protected void bindRow(Cursor cur, RemoteViews views, int index) {
		// Top Bar: for mail sender name
		final int senderId = resources.getIdentifier("sender" + index, "id", "com.rentebex.motorola.mail");
		final int subjectId = resources.getIdentifier("subject" + index, "id", "com.rentebex.motorola.mail");
		final int unreadId = resources.getIdentifier("unread" + index, "id", "com.rentebex.motorola.mail");

		// Column positions follow PROJECTION: 0 display_from, 1 subject, 2 read.
		String from = cur.getString(0);
		String subject = cur.getString(1);

		int readnum = cur.getInt(2);

		views.setTextViewText(senderId, from);
		views.setTextViewText(subjectId, subject);
		// The marker shows only when read is 0; any other value hides it.
		views.setViewVisibility(unreadId, readnum == 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Queries the ids of the auto-synced folders.
	 * 
	 * @return mail account's sync folders
	 */
	private long[] queryFolderIds(ContentResolver resolver) {
		final String[] projection = new String[] { BaseColumns._ID };
		final String selection = "auto_sync=1 AND folder_kind=2";
		final String order = null;
		long[] ids = null;
		Cursor cursor = resolver.query(FoldersContract.FOLDERS_URI, projection, selection, null, order);
		if (cursor != null) {
			try {
				// Sized to the row count; ids stays null only when the query returns no cursor,
				// and an empty array results when no folder matches.
				ids = new long[cursor.getCount()];
				if (cursor.moveToFirst()) {
					for (int i = 0; true; i++) {
						ids[i] = cursor.getLong(0);
						if (!cursor.moveToNext())
							break;
					}
				}
			} finally {
				cursor.close();
			}
		}
		if (ids == null) {
			Log.w(TAG, "getAllSyncFolders() returns null");
		}
		return ids;
	}

	/**
	 * Join mail account's sync folder ids.
	 * 
	 * @return mail account's sync folder ids
	 */
	private String joinFolderIds(ContentResolver resolver) {
		final long[] folderIds = queryFolderIds(resolver);
		String rtrn = null;
		if (folderIds != null) {
			rtrn = new String();
			for (int i = 0; i < folderIds.length; i++) {
				// Example: ids 3, 7 and 12 give "3,7,12"; no separator follows the last id.
				rtrn = rtrn.concat(Long.toString(folderIds[i]));
				if (i != folderIds.length - 1) {
					rtrn = rtrn.concat(",");
				}
			}
		}
		return rtrn;
	}

	@Override
	protected Cursor query2(ContentResolver resolver) {
		// selection is the filter built in prepare; base bindRows binds at most three of these
		// rows.
		return resolver.query(FolderUris.MESSAGES_URI, PROJECTION, selection, null, "date_received DESC");
	}

	@Override
	protected void prepare(RemoteViews views) {
		// Filter the folder ids.
		ContentResolver resolver = getContext().getContentResolver();
		// With "3,7,12" the filter becomes "folder_rowid IN  (3,7,12)".
		folderFilter = "folder_rowid IN  (" + joinFolderIds(resolver) + ")";
		selection = folderFilter;
	}

	@Override
	protected void bindFooter(RemoteViews views) {
		// Query for the unread count
		final ContentResolver resolver = getContext().getContentResolver();
		final String[] projection = new String[] { "COUNT(*)" };
		// Reuses folderFilter, giving for example "read=0 and folder_rowid IN  (3,7,12)", so the
		// count covers the listed folders only.
		final String selection = "read=0" + " and " + folderFilter;
		final String order = null;
		final Cursor cursor = resolver.query(FolderUris.MESSAGES_URI, projection, selection, null, order);
		// Stays 0 when the query gives no cursor or no row.
		long count = 0L;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					count = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}
		views.setTextViewText(R.id.unread_count, String.valueOf(count));
		// Undoes clearRows, which hides the unread container on every pass.
		views.setViewVisibility(R.id.unread_container, View.VISIBLE);
	}

	@Override
	protected WidgetConfig createConfig() {
        final WidgetConfig config = new WidgetConfig(this);
        // Calendar sits on the left and tasks on the right; their clicks switch the kind through
        // the provider's CATEGORY_ALTERNATIVE path.
        config.leftKind = RentebexAppWidgetService.CALENDAR_KIND;
        config.centerKind = RentebexAppWidgetService.MAIL_KIND;
        config.rightKind = RentebexAppWidgetService.TASKS_KIND;
        config.leftIcon = R.drawable.ic_widget_calendar_unselected;
        config.centerIcon = R.drawable.ic_widget_mail_selected;
        config.rightIcon = R.drawable.ic_widget_tasks_unselected;
        config.contentClass = MainView.class;
        // A folder row id of 0 keeps the FolderRowId extra off the launch intent.
        config.folderRowId = 0L;
        config.action = "com.rentebex.motorola.mail.intent.action.START_MAIL_UI"; 
        config.category = "android.intent.category.DEFAULT";
        return config;
	}

}
