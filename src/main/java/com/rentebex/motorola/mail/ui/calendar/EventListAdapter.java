/*
 * Fills event list rows from a cursor. bindView reads columns by fixed position, sets the calendar
 * color stripe and the repeat icon, then hands the title, location and times to bindEventView.
 * bindEventView is static, so any row layout with the same view ids can be bound with it. The
 * adapter starts with no cursor, so no rows show until one is supplied.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.providers.helper.EventColorHelper;

public class EventListAdapter extends ResourceCursorAdapter {
    private EventColorHelper colorHelper;

    public EventListAdapter(Context context, int layout,
            EventColorHelper helper) {
        super(context, layout, null);
        this.colorHelper = helper;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ContentResolver resolver = context.getContentResolver();
        View repeatIcon = view.findViewById(R.id.repeat_icon);
        // Column positions here must match the projection of the supplied cursor. A non-null value
        // in column 7 shows the repeat icon. Both branches set visibility because row views are
        // recycled.
        if (cursor.getString(7) != null) {
            repeatIcon.setVisibility(View.VISIBLE);
        } else {
            repeatIcon.setVisibility(View.GONE);
        }

        String title = cursor.getString(1);
        String location = cursor.getString(2);
        long startTime = cursor.getLong(4);
        long endTime = cursor.getLong(5);
        long calendarId = cursor.getLong(11);
        // Any nonzero value in column 3 counts as all day.
        boolean allDay = cursor.getInt(3) == 0 ? false : true;
        View colorBar = view.findViewById(R.id.vertical_stripe);
        // Column 11 is the calendar id that the color helper uses to pick the stripe color.
        colorBar.setBackgroundColor(this.colorHelper.getColor(resolver,
                calendarId));
        bindEventView(context, view, title, location, startTime, endTime,
                allDay);
    }

    public static void bindEventView(Context context, View view, String title,
            String location, long startTime, long endTime, boolean allDay) {
        Resources res = context.getResources();
        if (title == null || title.length() == 0) {
            title = res.getString(R.string.no_title_label);
        }

        TextView titleView = (TextView) view.findViewById(R.id.event_title);
        titleView.setText(title);

        int flags;
        if (allDay) {
            // All-day ranges are formatted in UTC with date and weekday but no time. Timed ranges
            // use the local zone and show both date and time.
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
                    | DateUtils.FORMAT_UTC;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        if (DateFormat.is24HourFormat(context)) {
            flags |= DateUtils.FORMAT_24HOUR;
        }

        String timeString = DateUtils.formatDateRange(context, startTime,
                endTime, flags);
        TextView timeView = (TextView) view.findViewById(R.id.when);
        timeView.setText(timeString);
        TextView whereView = (TextView) view.findViewById(R.id.where);
        // Hidden when the location is null or empty, and made visible again otherwise, since a
        // recycled row may have hidden it.
        if (location == null || location.length() == 0) {
            whereView.setVisibility(View.GONE);
        } else {
            whereView.setVisibility(View.VISIBLE);
            whereView.setText(location);
        }
    }
}
