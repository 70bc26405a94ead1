/*
 * Binds a cursor of notes to list rows showing the subject, the last modified date and time, and
 * optional category colours. newView creates a NoteViewHolder per row, and bindView fills it from
 * the cursor. The date and time formats come from ErrorMessages and are fixed at construction. One
 * StringBuffer and FieldPosition are shared by all rows, so binding must run on one thread.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.CategoryColorView;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Date;

/**
 * ListCursorAdapter to represent a list of notes
 */
public class NotesListAdapter extends ResourceCursorAdapter {
    /**
     * Required by DateFormat.format; the field it records is not read.
     */
    private FieldPosition fieldPosition = new FieldPosition(0);
    /**
     * Shared text builder for the date line, cleared at the start of each bindView.
     */
    private StringBuffer buffer = new StringBuffer(64);
    private Date todayStart = new Date();
    private DateFormat dateFormat;
    private DateFormat timeFormat;

    /**
     * Rounds the current time down to the start of today: for 14:25:37.482, setting hours, minutes
     * and seconds gives 00:00:00.482, then removing the 482 ms remainder gives 00:00:00.000.
     */
    public NotesListAdapter(Context context, int layout, Cursor c) {
        super(context, layout, c);
        todayStart.setHours(0);
        todayStart.setMinutes(0);
        todayStart.setSeconds(0);
        todayStart.setTime(todayStart.getTime() - todayStart.getTime() % 1000L);
        dateFormat = ErrorMessages.getDateFormat(context);
        timeFormat = ErrorMessages.getTimeFormat(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The base class inflates the layout given to the constructor; the holder caches its child
        // views so bindView avoids lookups.
        final View view = super.newView(context, cursor, parent);
        final NoteViewHolder holder = new NoteViewHolder();
        holder.subject = (TextView) view.findViewById(R.id.subject);
        holder.dateView = (TextView) view.findViewById(R.id.date);
        holder.categoryIconLayout = (FrameLayout) view.findViewById(R.id.category_icon_layout);
        holder.categoryIcon = (CategoryColorView) view.findViewById(R.id.category_icon);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final NoteViewHolder holder = (NoteViewHolder)view.getTag();
        // The buffer is emptied before updateDate appends to it, otherwise each row's date would
        // follow the previous row's.
        buffer.delete(0, buffer.length());
        holder.subject.setTextColor(0xffffffff);
        cursor.copyStringToBuffer(cursor.getColumnIndexOrThrow("subject"), holder.subjectBuffer);
        // An empty or null subject copies no characters, so the "no title" label is shown instead.
        if (holder.subjectBuffer.sizeCopied <= 0) {
            holder.subject.setText(R.string.no_title_label);
        } else {
            holder.subject.setText(holder.subjectBuffer.data, 0, holder.subjectBuffer.sizeCopied);
        }
        long dateLong = cursor.getLong(cursor.getColumnIndexOrThrow("last_modified_date"));
        updateDate(holder, dateLong);

        // The layout may have no category area, so the layout and the icon are each checked for
        // null.
        if (holder.categoryIconLayout != null) {
            if (ErrorMessages.isFeatureEnabled(context, 6)) {
                holder.categoryIconLayout.setVisibility(View.VISIBLE);
                if (holder.categoryIcon != null) {
                    holder.categoryIcon.setCategories(cursor.getString(cursor.getColumnIndexOrThrow("categories_index")));
                }
            } else {
                holder.categoryIconLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the date, one space and the time into the shared buffer, then sets the view from it.
     */
    private void updateDate(NoteViewHolder holder, long dateLong) {
        holder.lastModifiedDate.setTime(dateLong);
        dateFormat.format(holder.lastModifiedDate, buffer, fieldPosition);
        buffer.append(' ');
        timeFormat.format(holder.lastModifiedDate, buffer, fieldPosition);
        holder.dateView.setText(buffer.subSequence(0, buffer.length()));
    }
}
