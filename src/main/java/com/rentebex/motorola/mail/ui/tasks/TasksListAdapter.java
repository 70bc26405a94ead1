/*
 * Binds one task row per cursor row, for this list and for the delete-many screen. newView builds
 * a TaskViewHolder once per row view and stores it as the tag; bindView fills it from the row's
 * subject, complete, utc_due_date, importance, reminder_set and categories_index. Paint flags,
 * icons and visibilities are set on every branch because row views are reused for other tasks.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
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
import java.util.Locale;

/**
 * Task rows: status, subject (struck through when complete), due date, importance, reminder
 * and categories.
 */
class TasksListAdapter extends ResourceCursorAdapter {
    private final DateFormat dateFormat;
    /**
     * Unlike the edit screen's UTC parser, this one keeps the device zone; the parsed date then
     * goes through ErrorMessages.fromUtc.
     */
    private final SimpleDateFormat parseFormat = new SimpleDateFormat(DateConstants.DATE_FORMAT, Locale.US);

    TasksListAdapter(Activity activity, int layout, Cursor c) {
        super(activity, layout, c);
        dateFormat = ErrorMessages.getDateFormat(activity);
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
        // Copies into the holder's buffer rather than making a new String per bind; when nothing
        // is copied (null or empty subject), the no-title label shows.
        cursor.copyStringToBuffer(cursor.getColumnIndexOrThrow("subject"), holder.subjectBuffer);
        if (holder.subjectBuffer.sizeCopied <= 0) {
            holder.subject.setText(R.string.no_title_label);
        } else {
            holder.subject.setText(holder.subjectBuffer.data, 0, holder.subjectBuffer.sizeCopied);
        }
        boolean complete = cursor.getInt(cursor.getColumnIndexOrThrow("complete")) == 1;
        holder.statusIcon.setImageResource(complete ? R.drawable.ic_list_tasks_complete
                : R.drawable.ic_list_tasks_incomplete);
        if (complete) {
            holder.subject.setPaintFlags(holder.subject.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // The flag is cleared explicitly because a reused view may still carry it from a
            // completed task.
            holder.subject.setPaintFlags(holder.subject.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // Reset before parsing, so an empty or unreadable due date shows no date rather than the
        // previous row's date.
        holder.dueDate = null;
        String due = cursor.getString(cursor.getColumnIndexOrThrow("utc_due_date"));
        if (!TextUtils.isEmpty(due)) {
            try {
                holder.dueDate = ErrorMessages.fromUtc(parseFormat.parse(due));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        holder.date.setText(holder.dueDate == null ? "" : dateFormat.format(holder.dueDate));
        int importance = cursor.getInt(cursor.getColumnIndexOrThrow("importance"));
        // Importance 2 shows the high icon and 0 the low icon; any other value hides the icon.
        if (importance == 2) {
            holder.importanceIcon.setImageResource(R.drawable.ic_mail_list_priority_high);
            holder.importanceIcon.setVisibility(View.VISIBLE);
        } else if (importance == 0) {
            holder.importanceIcon.setImageResource(R.drawable.ic_mail_list_priority_low);
            holder.importanceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.importanceIcon.setVisibility(View.GONE);
        }
        holder.reminderIcon.setVisibility(
                cursor.getInt(cursor.getColumnIndexOrThrow("reminder_set")) == 1 ? View.VISIBLE : View.GONE);
        // Category colours show only when categories are enabled for kind 5; otherwise their
        // layout is hidden.
        if (ErrorMessages.isCategoryEnabled(context, 5)) {
            holder.categoryLayout.setVisibility(View.VISIBLE);
            holder.categoryView.setCategories(cursor.getString(cursor.getColumnIndexOrThrow("categories_index")));
        } else {
            holder.categoryLayout.setVisibility(View.GONE);
        }
    }
}
