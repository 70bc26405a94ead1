/*
 * Detail screen for one task row from TasksContract. The row is chosen by the ItemRowId and
 * FolderRowId intent extras, which are read on each onResume. loadTask queries the row, fills the
 * views and registers a TasksViewObserver that calls loadTask again when the row changes. The
 * complete and in-progress buttons change only the screen and the complete field; onPause writes
 * the change through saveCompletion when it differs from originalComplete. Edit opens
 * TasksEditActivity, delete asks for confirmation in dialog 0, and the category area or the menu
 * item opens a CategoryPickerDialog.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasTasksFolders;
import com.rentebex.motorola.mail.provider.TasksContract;
import com.rentebex.motorola.mail.ui.DateConstants;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.CategoryColorView;
import com.rentebex.motorola.mail.ui.common.CategoryPickerDialog;
import com.rentebex.motorola.mail.ui.common.LockActivity;
import com.rentebex.motorola.mail.ui.mail.GestureFilterWebView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TasksViewActivity extends LockActivity implements
		DialogInterface.OnClickListener, View.OnClickListener {
	private ImageView statusIcon;
	private TextView subjectView;
	private ImageView importanceIcon;
	private ImageView reminderIcon;

	private TextView dateView;
	private TextView sensitivityView;
	private GestureFilterWebView bodyWebView;
	private CategoryColorView categoryView;
	private FrameLayout categoryLayout;
	private Button completeButton, inProgressButton;
	private Button editButton, deleteButton;

	/**
	 * -1 means no id was passed; a folder id of -1 shows the all-tasks title.
	 */
	private long itemRowId = -1;
	private long folderRowId = -1;

	/**
	 * originalComplete mirrors the stored flag and complete mirrors the on-screen state; when they
	 * differ, a toggle has not been saved yet.
	 */
	private int originalComplete;
	private int complete;

	private Cursor cursor;
	private TasksViewObserver observer;

	private DateFormat dateFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tasks_detail_view);

		super.onCreate(savedInstanceState);

		bindViews();
		completeButton.setOnClickListener(this);
		inProgressButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		categoryLayout.setOnClickListener(this);

		WebSettings webSettings = bodyWebView.getSettings();
		webSettings.setBlockNetworkImage(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSavePassword(false);

		// A Handler made here is bound to the UI thread, so the observer's callbacks may safely
		// reach into loadTask and its views.
		observer = new TasksViewObserver(this, new Handler());

		// Used only to parse the stored UTC strings; setDateText gets its display format
		// separately.
		dateFormat = new SimpleDateFormat(DateConstants.DATE_FORMAT, Locale.US);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Keeps the newest intent so that the next onResume reads the new task's ids.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	private void bindViews() {
		statusIcon = (ImageView) findViewById(R.id.status_icon);
		subjectView = (TextView) findViewById(R.id.subject);
		importanceIcon = (ImageView) findViewById(R.id.importance_icon);
		reminderIcon = (ImageView) findViewById(R.id.reminder_view_icon);
		categoryView = (CategoryColorView) findViewById(R.id.category_icon);
		categoryLayout = (FrameLayout) findViewById(R.id.category_icon_layout);

		dateView = (TextView) findViewById(R.id.date);
		sensitivityView = (TextView) findViewById(R.id.sensitivity);
		bodyWebView = (GestureFilterWebView) findViewById(R.id.body);

		completeButton = (Button) findViewById(R.id.complete_btn);
		inProgressButton = (Button) findViewById(R.id.inprogress_btn);
		editButton = (Button) findViewById(R.id.edit_btn);
		deleteButton = (Button) findViewById(R.id.delete_btn);
	}

	@Override
	public void onClick(View source) {
		// The buttons change only the screen and the complete field; nothing is stored until
		// onPause.
		if (source == completeButton) {
			complete = 1;
			completeButton.setVisibility(View.INVISIBLE);
			inProgressButton.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.ic_list_tasks_complete);

			subjectView.setTypeface(null, Typeface.BOLD);
			subjectView.setPaintFlags(subjectView.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

		} else if (source == inProgressButton) {
			complete = 0;
			completeButton.setVisibility(View.VISIBLE);
			inProgressButton.setVisibility(View.INVISIBLE);
			statusIcon.setImageResource(R.drawable.ic_list_tasks_incomplete);

			subjectView.setTypeface(null, Typeface.BOLD);
			subjectView.setPaintFlags(subjectView.getPaintFlags()
					& (~Paint.STRIKE_THRU_TEXT_FLAG));

		} else if (source == editButton) {
			Intent intent = new Intent();
			intent.setClass(this, TasksEditActivity.class);
			intent.putExtra("ItemRowId", itemRowId);
			intent.putExtra("FolderRowId", folderRowId);
			startActivity(intent);
		} else if (source == deleteButton) {
			showDialog(0);
		} else if (source == categoryLayout) {
			if (categoryView.canEditCategories()) {
				showCategoryDialog(false);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The task is written only when the shown state differs from the stored one, and the
		// stored state is then updated so a later pause does not write again.
		if (originalComplete != complete) {
			saveCompletion();
			originalComplete = complete;
		}
	}

	/**
	 * Marking the task incomplete clears date_completed; marking it complete stores the current
	 * time, converted by ErrorMessages.toUtc and formatted in the DateConstants pattern.
	 */
	private void saveCompletion() {
		ContentValues values = new ContentValues();
		if (complete == 0) {
			values.put("complete", 0);
			values.putNull("date_completed");
		} else {
			values.put("complete", 1);
			String dateCompleted = new SimpleDateFormat(
					DateConstants.DATE_FORMAT, new Locale("es,ES"))
					.format(ErrorMessages.toUtc(new Date()));
			values.put("date_completed", dateCompleted);

		}
		Uri itemUri = ContentUris.withAppendedId(TasksContract.CONTENT_URI, itemRowId);
		getContentResolver().update(itemUri, values, null, null);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 0:
			// Dialog 0 is the delete confirmation: OK goes to this activity's DialogInterface
			// onClick, Cancel only dismisses it, and the back key cannot close it.
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.delete_title)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.task_will_be_deleted)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, this)
					.setCancelable(false).create();
			break;

		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// The ids are read again on every resume, so an intent delivered through onNewIntent loads
		// a different task.
		if (intent != null) {
			itemRowId = intent.getLongExtra("ItemRowId",
					-1);
			folderRowId = intent.getLongExtra(
					"FolderRowId", -1);
		}

		loadTask();

		if (folderRowId != -1) {
			// queryFolderName returns null when no folder row matches.
			String folderName = queryFolderName();
			setTitle(folderName);
		} else {
			setTitle(R.string.all_tasks);
		}

		if (categoryLayout != null) {
			// Category visibility is checked on every resume, so a change to that setting applies
			// when the user returns to this screen.
			if (ErrorMessages.isCategoryEnabled(this, 5)) {
				categoryLayout.setVisibility(View.VISIBLE);
			} else {
				categoryLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the cursor and its observer here; loadTask does the same before each new query.
		if (cursor != null) {
			cursor.unregisterContentObserver(observer);
			stopManagingCursor(cursor);
			cursor.deactivate();
		}
	}

	/**
	 * Called with true from the options menu and false from the category area.
	 */
	private void showCategoryDialog(boolean hasOptionsMenu) {
		CategoryPickerDialog dialog = new CategoryPickerDialog(this,
				4, itemRowId, null,
				hasOptionsMenu);
		dialog.show();
	}

	private String queryFolderName() {
		String folderName = null;

		// The selection is built by appending the numeric id, and the cursor is closed in finally
		// even if reading it fails.
		Cursor folderCursor = getContentResolver()
				.query(EasTasksFolders.folders,
						new String[] { "display_name" },
						"_id=" + folderRowId, null,
						null);
		if (folderCursor != null) {
			try {
				if (folderCursor.moveToFirst()) {
					folderName = folderCursor.getString(0);
				}
			} finally {
				folderCursor.close();
			}
		}
		return folderName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri deleteUri = ContentUris.withAppendedId(TasksContract.CONTENT_URI, itemRowId);
		getContentResolver().delete(deleteUri, null, null);
	}

	/**
	 * Package-visible so TasksViewObserver can call it. When the row no longer exists, for example
	 * after a delete, moveToFirst fails and the activity finishes.
	 */
	final void loadTask() {
		// unregistered any content observer.
		if (cursor != null) {
			cursor.unregisterContentObserver(observer);
			stopManagingCursor(cursor);
			cursor.deactivate();
			cursor.close();
		}

		Uri itemUri = ContentUris.withAppendedId(TasksContract.CONTENT_URI, itemRowId);

		// The observer is attached to the new cursor, so any change to the row reloads the screen
		// through this method.
		cursor = getContentResolver().query(itemUri, null, null, null, null);
		cursor.registerContentObserver(observer);
		startManagingCursor(cursor);

		int importance = 1;
		int sensitivity = 0;

		String dueDate = null;
		String startDate = null;
		String body = null;

		// Defaults used when no row is read: importance 1 hides the icon, and sensitivity 0 shows
		// "normal".
		// A toggle not yet saved in onPause must survive a reload by the observer.
		boolean completePending = complete != originalComplete;
		// Reset so that, if no row is read, the stored state counts as incomplete.
		originalComplete = 0;
		int setReminder = 0;

		if (cursor != null) {
			if (!cursor.moveToFirst()) {
				finish();
				return;
			}

			if (TextUtils.isEmpty(cursor.getString(cursor
					.getColumnIndexOrThrow("subject")))) {
				subjectView.setText(R.string.no_title_label);
			} else {
				subjectView.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("subject")));
			}

			importance = cursor.getInt(cursor
					.getColumnIndexOrThrow("importance"));

			originalComplete = cursor
					.getInt(cursor.getColumnIndexOrThrow("complete"));

			// For example, the user taps complete (complete is 1, stored is 0) and then a sync
			// reloads the row: completePending is true, complete stays 1, and onPause still saves
			// it.
			if (!completePending) {
				complete = originalComplete;
			}

			categoryView.setCategories(cursor

			.getString(cursor.getColumnIndexOrThrow("categories_index")));

			sensitivity = cursor.getInt(cursor
					.getColumnIndexOrThrow("sensitivity"));

			startDate = cursor.getString(cursor
					.getColumnIndexOrThrow("utc_start_date"));

			dueDate = cursor.getString(cursor
					.getColumnIndexOrThrow("utc_due_date"));

			body = cursor.getString(cursor.getColumnIndexOrThrow("body"));

			setReminder = cursor.getInt(cursor
					.getColumnIndexOrThrow("reminder_set"));
		}

		// Importance
		switch (importance) {
		// An importance outside 0 to 2 leaves the icon unchanged.
		case 2:
			importanceIcon.setImageResource(R.drawable.ic_mail_list_priority_high);
			importanceIcon.setVisibility(View.VISIBLE);
			break;
		case 1:
			importanceIcon.setVisibility(View.GONE);
			break;
		case 0:
			importanceIcon.setImageResource(R.drawable.ic_mail_list_priority_low);
			importanceIcon.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		if (setReminder == 1) {
			reminderIcon.setVisibility(View.VISIBLE);
		} else {
			reminderIcon.setVisibility(View.GONE);
		}
		
		// Any nonzero complete value is shown as completed.
		if (complete == 0) {
			statusIcon.setImageResource(R.drawable.ic_list_tasks_incomplete);
			subjectView.setPaintFlags(subjectView.getPaintFlags()
					& (~Paint.STRIKE_THRU_TEXT_FLAG));

			subjectView.setTypeface(null, Typeface.BOLD);

			completeButton.setVisibility(View.VISIBLE);
			inProgressButton.setVisibility(View.INVISIBLE);
		} else {
			statusIcon.setImageResource(R.drawable.ic_list_tasks_complete);
			subjectView.setPaintFlags(subjectView.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

			subjectView.setTypeface(Typeface.DEFAULT);

			completeButton.setVisibility(View.INVISIBLE);
			inProgressButton.setVisibility(View.VISIBLE);
		}

		setDateText(startDate, dueDate);

		// A sensitivity outside 0 to 3 leaves the previous text in place.
		switch (sensitivity) {
		case 0:
			sensitivityView.setText(R.string.normal_sensitivity);
			break;
		case 1:
			sensitivityView.setText(R.string.personal_sensitivity);
			break;
		case 2:
			sensitivityView.setText(R.string.private_sensitivity);
			break;
		case 3:
			sensitivityView.setText(R.string.confidential_sensitivity);
			break;
		}

		// The body is loaded as plain text, so any markup in it is not rendered.
		bodyWebView.loadDataWithBaseURL("about:blank", body, "text/plain",
				"utf-8", null);
	}

	/**
	 * Uses the same range format as the list rows, or the none string when both dates are empty,
	 * and skips any date that fails to parse. The local dateFormat hides the field: the field
	 * parses and the local one formats.
	 */
	private void setDateText(String startDateD, String dueDateD) {

		if (TextUtils.isEmpty(startDateD) && TextUtils.isEmpty(dueDateD)) {
			dateView.setText(R.string.none);
			return;
		}

		DateFormat dateFormat = ErrorMessages.getDateFormat(this);
		Date date;
		StringBuffer sb = new StringBuffer(64);
		if (!TextUtils.isEmpty(startDateD)) {
			try {
				date = ErrorMessages.fromUtc(this.dateFormat.parse(startDateD));
				sb.append(dateFormat.format(date));

				sb.append(" ~ ");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(dueDateD)) {
			if (sb.length() <= 0) {
				sb.append(" ~ ");
			}
			try {
				date = ErrorMessages.fromUtc(this.dateFormat.parse(dueDateD));
				sb.append(dateFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		dateView.setText(sb);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is handled in onOptionsItemSelected by opening the category picker.
		MenuItem categorizeItem = menu
				.add(0, 1, 0, R.string.menu_categorize);
		categorizeItem.setIcon(R.drawable.ic_menu_category);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			showCategoryDialog(true);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
