/*
 * Fills the task widget's list rows. query2 reads subject, UTC due date and completion through the
 * widget URI. bindRow writes one row into views found by indexed id names, and createConfig sets
 * the widget's three buttons and the screen it opens. bindRow relies on the column order of
 * PROJECTION.
 */
package com.rentebex.motorola.mail.widget.list;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.TasksContract;
import com.rentebex.motorola.mail.ui.DateConstants;
import com.rentebex.motorola.mail.ui.tasks.TasksListActivity;
import com.rentebex.motorola.mail.widget.RentebexAppWidgetService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lists tasks through the provider's widget URI, which applies the widget's filter and sort
 * preferences: subject on top, due date below, the marker on tasks not yet complete.
 */
public class TasksListBuilder extends ListWidgetBuilder {

    /** Cursor columns are read by position. */
    private static final String[] PROJECTION = new String[] { "subject", "utc_due_date", "complete" };

    private Resources resources;

    public TasksListBuilder(Context context) {
        super(context);
        // Kept for the id lookups that bindRow makes on every row.
        this.resources = context.getResources();
    }

    @Override
    protected void bindRow(Cursor cur, RemoteViews views, int index) {
        // Ids are found by name plus row index: row 2 uses sender2, subject2 and unread2.
        // getIdentifier returns 0 for a name that does not exist.
        final int senderId = resources.getIdentifier("sender" + index, "id", "com.rentebex.motorola.mail");
        final int subjectId = resources.getIdentifier("subject" + index, "id", "com.rentebex.motorola.mail");
        final int unreadId = resources.getIdentifier("unread" + index, "id", "com.rentebex.motorola.mail");

        // The task subject goes into the sender view and the formatted due date into the subject
        // view.
        views.setTextViewText(senderId, cur.getString(0));
        views.setTextViewText(subjectId, formatDueDate(cur.getString(1)));
        // The marker is shown only while complete is 0. INVISIBLE keeps the row's spacing either
        // way.
        views.setViewVisibility(unreadId, cur.getInt(2) == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The stored UTC due date in the locale's date format; empty when there is none.
     */
    private String formatDueDate(String dueDate) {
        if (TextUtils.isEmpty(dueDate)) {
            return "";
        }
        // The stored value is parsed as UTC, and the date format then shows it in the device's
        // time zone and locale.
        SimpleDateFormat parseFormat = new SimpleDateFormat(DateConstants.DATE_FORMAT, Locale.US);
        parseFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = parseFormat.parse(dueDate);
            return android.text.format.DateFormat.getDateFormat(getContext()).format(date);
        } catch (ParseException e) {
            // A value that does not match the stored format is shown as it stands.
            return dueDate;
        }
    }

    @Override
    protected Cursor query2(ContentResolver resolver) {
        return resolver.query(TasksContract.tasksWidgetUri, PROJECTION, null, null, null);
    }

    @Override
    protected WidgetConfig createConfig() {
        // Tasks is the selected center; the buttons switch to mail (left) and calendar (right).
        final WidgetConfig config = new WidgetConfig(this);
        config.leftKind = RentebexAppWidgetService.MAIL_KIND;
        config.centerKind = RentebexAppWidgetService.TASKS_KIND;
        config.rightKind = RentebexAppWidgetService.CALENDAR_KIND;
        config.leftIcon = R.drawable.ic_widget_mail_unselected;
        config.centerIcon = R.drawable.ic_widget_tasks_selected;
        config.rightIcon = R.drawable.ic_widget_calendar_unselected;
        config.contentClass = TasksListActivity.class;
        // The tasks widget sets no action, category or folder row.
        config.action = null;
        config.category = null;
        config.folderRowId = 0L;
        return config;
    }
}
