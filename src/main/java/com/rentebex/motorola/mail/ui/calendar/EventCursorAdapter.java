/*
 * Binds each cursor row into an event list item showing the title, time range, location, reminder,
 * repeat marker and category colours. Views are looked up once per item and cached in a holder
 * stored as the view's tag. The colour from the colour helper tints both the title and the side
 * stripe. Row data is read by fixed column index, so the query feeding this adapter must keep that
 * column order.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.providers.helper.EventColorHelper;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.CategoryColorView;

public class EventCursorAdapter
    extends ResourceCursorAdapter
{
    /**
     * Static, so each newly built adapter overwrites the label for every instance.
     */
    private static String noTitleLabel;
    private Resources resources;
    private EventColorHelper colorProvider;

    private Drawable repeatIcon;
    private Drawable alarmIcon;

    public EventCursorAdapter(Context context, int layoutId, EventColorHelper helper)
    {
        // Starts without a cursor, so rows appear only once a cursor is swapped in.
        super(context, layoutId, null);
        this.resources = context.getResources();
        this.colorProvider = helper;

        EventCursorAdapter.noTitleLabel = resources.getString(R.string.no_title_label);

        this.repeatIcon = context.getResources().getDrawable(R.drawable.ic_calendar_repeat_dark);
        this.alarmIcon = context.getResources().getDrawable(R.drawable.ic_calendar_alarm_dark);
    }

    public void bindView(View view, Context context, Cursor cursor)
    {
        // A recycled view already carries its holder, so only a freshly inflated view runs the
        // lookups below.
        EventViewHolder holder = (EventViewHolder)view.getTag();

        if (holder == null)
        {
            holder = new EventViewHolder();
            view.setTag(holder);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.timeView = (TextView) view.findViewById(R.id.when);
            holder.locationView = (TextView) view.findViewById(R.id.where);
            holder.extraLayout = (LinearLayout) view.findViewById(R.id.reminders);
            holder.statusText = (TextView) view.findViewById(R.id.reminder);
            holder.rootView = (View) view.findViewById(R.id.vertical_stripe);
            holder.stripeLayout = (FrameLayout) view.findViewById(R.id.category_icon_layout);
            holder.colorView = (CategoryColorView) view.findViewById(R.id.category_icon);

            // Carriage returns in titles and locations are hidden from display.
            holder.titleView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            holder.locationView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        View rootView = holder.rootView;
        TextView titleView = holder.titleView;
        TextView timeView = holder.timeView;
        TextView locationView = holder.locationView;
        LinearLayout extraLayout = holder.extraLayout;
        TextView statusText = holder.statusText;
        FrameLayout stripeLayout = holder.stripeLayout;
        CategoryColorView colorView = holder.colorView;

        // What
        String title = cursor.getString(1);
        // An empty or null title shows the shared no-title label.
        titleView.setText(TextUtils.isEmpty(title) ? EventCursorAdapter.noTitleLabel : title);

        // When
        long begin = cursor.getLong(5);
        long end = cursor.getLong(6);

        int reminderMinutes = cursor.getInt(12);

        // Column 13 is passed to the colour helper as a key; the colour itself comes back from
        // getColor.
        long eventColorId = cursor.getInt(13);
        boolean allDay = cursor.getInt(3) != 0;
        String recurring = cursor.getString(11);

        int flags;
        // Despite its name, position holds the resolved colour, which tints both the title text
        // and the stripe.
        int position = this.colorProvider.getColor(context.getContentResolver(), eventColorId);

        holder.position = position;
        titleView.setTextColor(position);

        // All-day ranges are formatted in UTC and show only the date. Timed events show the time,
        // in 24-hour form when the device uses it.
        if (allDay) {
            flags = DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE;
        } else {
            flags = DateUtils.FORMAT_SHOW_TIME;
        }

        if (DateFormat.is24HourFormat(context)) {
            flags |= DateUtils.FORMAT_24HOUR;
        }

        timeView.setText(DateUtils.formatDateRange(context, begin, end,
                flags));

        rootView.setBackgroundColor(position);

        // Repeat
        String rRule = cursor.getString(4);
        // Either an rRule in column 4 or a non-empty value in column 11 marks the event as
        // repeating. Otherwise the icon is cleared, because the view may be recycled from a
        // repeating row.
        if ((rRule != null && !TextUtils.isEmpty(rRule)) || !TextUtils.isEmpty(recurring)) {
            timeView.setCompoundDrawablesWithIntrinsicBounds(null, null, repeatIcon, null);
            timeView.setCompoundDrawablePadding(5);
        } else {
            timeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Tested with isNull rather than by the value read, since a null column read through
        // getInt cannot be told apart from a real number of minutes.
        if (!cursor.isNull(12)) {
            statusText.setText(EditEvent.formatReminderLabel(context, reminderMinutes, true));
            statusText.setCompoundDrawablesWithIntrinsicBounds(alarmIcon, null, null, null);
            statusText.setCompoundDrawablePadding(5);
            extraLayout.setVisibility(View.VISIBLE);
        } else {
            extraLayout.setVisibility(View.GONE);
        }

        String where = cursor.getString(2);
        // An empty or null location hides its line rather than leaving a blank gap.
        if (where != null && where.length() > 0) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(where);
        } else {
            locationView.setVisibility(View.GONE);
        }

        // Layouts without the stripe skip this step. When the stripe is present, category colours
        // show only if ErrorMessages.isFeatureEnabled allows it.
        if (stripeLayout != null)
        {
            if (ErrorMessages.isFeatureEnabled(context, 4))
            {
                stripeLayout.setVisibility(View.VISIBLE);
                if (colorView != null)
                {
                    String categorys = cursor.getString(14);
                    colorView.setCategories(categorys);
                }
            }
            else
            {
                stripeLayout.setVisibility(View.GONE);
            }
        }
    }
}
