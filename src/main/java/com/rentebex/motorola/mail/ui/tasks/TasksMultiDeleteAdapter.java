/*
 * Binds task rows from a cursor into list items for the multi-delete screen. The constructor
 * decodes the status and priority bitmaps once and prepares the shared formatters, a reusable text
 * buffer and a start-of-today cutoff. newView caches the child views in a TaskViewHolder tag, and
 * bindView fills them for each row. appendDates turns the UTC start and due columns into a date
 * range in the shared buffer and stores the parsed due date on the holder. bindView then compares
 * that date with the cutoff to colour overdue tasks that are not complete.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.DateConstants;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.CategoryColorView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TasksMultiDeleteAdapter extends ResourceCursorAdapter {
	final TasksMultiDeleteActivity activity;
	private Resources resources;

	/**
	 * Decoded once here and shared by every row, rather than being decoded on each bind.
	 */
	private Bitmap completeBitmap, incompleteBitmap;
	private Bitmap highPriorityBitmap, lowPriorityBitmap;

	private DateFormat dateFormat;
	/**
	 * Parses the stored UTC strings in the DateConstants pattern with a US locale, while
	 * dateFormat formats the result for display.
	 */
	private SimpleDateFormat parseFormat;
	/**
	 * Holds the date text of one row at a time; it is emptied and refilled on each bindView.
	 */
	private StringBuffer dateText;
	/**
	 * Midnight of the day the adapter was built and never updated afterwards; due dates before it
	 * count as overdue.
	 */
	private Date startOfToday;

	public TasksMultiDeleteAdapter(TasksMultiDeleteActivity activity, Context context,
			int layout, Cursor c) {
		super(context, layout, c);

		this.activity = activity;

		resources = activity.getResources();
		completeBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.ic_list_tasks_complete);
		incompleteBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.ic_list_tasks_incomplete);
		highPriorityBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.ic_mail_list_priority_high);
		lowPriorityBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.ic_mail_list_priority_low);

		dateFormat = ErrorMessages.getDateFormat(context);
		parseFormat = new SimpleDateFormat(DateConstants.DATE_FORMAT, Locale.US);
		dateText = new StringBuffer(64);

		startOfToday = new Date();
		startOfToday.setHours(0);
		startOfToday.setMinutes(0);
		startOfToday.setSeconds(0);

		// setSeconds leaves the milliseconds untouched, so subtracting getTime() % 1000 removes
		// them; for example, a time ending in 437 ms ends in 000 afterwards.
		startOfToday.setTime(startOfToday.getTime()
				- (startOfToday.getTime() % 1000));

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);

		TaskViewHolder holder = new TaskViewHolder();
		holder.statusIcon = (ImageView) v.findViewById(R.id.status_icon);
		holder.subject = (TextView) v.findViewById(R.id.subject);
		holder.date = (TextView) v.findViewById(R.id.date);
		holder.importanceIcon = (ImageView) v.findViewById(R.id.importance_icon);
		holder.reminderIcon = (ImageView) v.findViewById(R.id.reminder_icon);
		holder.categoryView = (CategoryColorView) v.findViewById(R.id.category_icon);
		holder.categoryLayout = (FrameLayout) v.findViewById(R.id.category_icon_layout);

		v.setTag(holder);

		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TaskViewHolder holder = (TaskViewHolder) view.getTag();

		// The holder is reused and appendDates sets dueDate only when a due date parses, so
		// without this reset a date left over from an earlier row could mark this row overdue.
		holder.dueDate = null;

		// The shared buffer still holds the previous row's text, so it is emptied before
		// appendDates writes into it.
		dateText.delete(0, dateText.length());
		appendDates(
				holder,
				cursor.getString(cursor
						.getColumnIndexOrThrow("utc_start_date")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("utc_due_date")));

		holder.date.setText(dateText.toString());
		// White is set on every bind so a recycled view does not keep the expired colour.
		holder.subject.setTextColor(Color.WHITE);
		// A complete value of 1 strikes the subject through and uses normal weight; any other
		// value is shown as in progress, in bold and without the strike.
		if (cursor.getInt(cursor.getColumnIndexOrThrow("complete")) == 1) {
			holder.statusIcon.setImageBitmap(completeBitmap);
			holder.subject.setPaintFlags(holder.subject.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			holder.subject.setTypeface(Typeface.DEFAULT);
			holder.date.setTypeface(Typeface.DEFAULT);
			holder.date.setTextColor(resources
					.getColor(R.color.complete_date_color));
		} else {
			holder.statusIcon.setImageBitmap(incompleteBitmap);
			holder.subject.setPaintFlags(holder.subject.getPaintFlags()
					& (~Paint.STRIKE_THRU_TEXT_FLAG));
			holder.subject.setTypeface(null, Typeface.BOLD);
			holder.date.setTypeface(null, Typeface.BOLD);
			holder.date.setTextColor(resources
					.getColor(R.color.inprogress_date_color));

			// Only an incomplete task whose due date is before startOfToday gets the expired
			// colour, so a task due later today is not marked.
			if (holder.dueDate != null) {
				if (holder.dueDate.before(startOfToday)) {
					holder.subject.setTextColor(resources
							.getColor(R.color.expired_task_color));
				}
			}
		}

		// Copies the subject into the holder's buffer, so no String is created; a size of zero or
		// less shows the no-title label instead.
		cursor.copyStringToBuffer(
				cursor.getColumnIndexOrThrow("subject"), holder.subjectBuffer);

		if (holder.subjectBuffer.sizeCopied <= 0) {
			holder.subject.setText(R.string.no_title_label);
		} else {
			holder.subject.setText(holder.subjectBuffer.data, 0, holder.subjectBuffer.sizeCopied);
		}

		int importance = cursor
				.getInt(cursor.getColumnIndexOrThrow("importance"));

		// Importance 2 shows the high-priority icon and 0 the low one; any other value hides the
		// icon.
		if (importance == 2) {
			holder.importanceIcon.setImageBitmap(highPriorityBitmap);
			holder.importanceIcon.setVisibility(View.VISIBLE);
		} else if (importance == 0) {
			holder.importanceIcon.setImageBitmap(lowPriorityBitmap);
			holder.importanceIcon.setVisibility(View.VISIBLE);
		} else {
			holder.importanceIcon.setVisibility(View.GONE);
		}

		if (cursor.getInt(cursor.getColumnIndexOrThrow("reminder_set")) == 1) {
			holder.reminderIcon.setVisibility(View.VISIBLE);
		} else {
			holder.reminderIcon.setVisibility(View.GONE);
		}

		// The category views may be absent from the layout, hence the null checks; the category
		// setting is checked again on each bind.
		if (holder.categoryLayout != null) {
			if (ErrorMessages.isCategoryEnabled(context,
					5)) {
				holder.categoryLayout.setVisibility(View.VISIBLE);
				if (holder.categoryView != null) {
					holder.categoryView
							.setCategories(cursor.getString(cursor
									.getColumnIndexOrThrow("categories_index")));
				}
			} else {
				holder.categoryLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds "start ~ due" in dateText: only a start gives "start ~ ", only a due date gives " ~
	 * due". A date that fails to parse is skipped after its stack trace is printed.
	 */
	private void appendDates(TaskViewHolder holder,
			String startDateS, String dueDateS) {
		Date date;
		if (!TextUtils.isEmpty(startDateS)) {
			try {
				date = ErrorMessages.fromUtc(parseFormat
						.parse(startDateS));
				dateText.append(dateFormat.format(date));
				dateText.append(" ~ ");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(dueDateS)) {
			if (dateText.length() <= 0) {
				dateText.append(" ~ ");
			}
			try {
				holder.dueDate = ErrorMessages.fromUtc(parseFormat
						.parse(dueDateS));
				dateText.append(dateFormat.format(holder.dueDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
