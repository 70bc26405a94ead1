package com.rentebex.motorola.mail.widget.list;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.providers.calendar.EventInstances;
import com.rentebex.motorola.mail.ui.calendar.CalendarPreferenceActivity;
import com.rentebex.motorola.mail.ui.calendar.LaunchActivity;
import com.rentebex.motorola.mail.widget.RentebexAppWidgetProvider;
import com.rentebex.motorola.mail.widget.RentebexAppWidgetService;

import java.util.Locale;

/**
 * The Class CalendarListBuilder.
 */
public class CalendarListBuilder extends ListWidgetBuilder {

	/**
	 * The column indexes of EVENT_PROJECTION.
	 */
	private enum EventIdx {
		/** allday */
		allDay,
		/** utc_begin */
		utcBegin,
		/** utc_end */
		utcEnd,
		/** folder_rowid */
		calId,
		/** title */
		title,
		/** rrule */
		rrule,
		/** reminder */
		alarm,
		/** eventLocation */
		location,
		/** event_id */
		eventId,
		/** start_day */
		startDay,
	}

	/**
	 * The Constant EVENT_PROJECTION
	 */
	static final String[] EVENT_PROJECTION = new String[] {
			"allday",
			"utc_begin",
			"utc_end",
			"folder_rowid",
			"title",
			"rrule",
			"reminder",
            "eventLocation",
            "event_id",
			"start_day", };

	/** The resources. */
	private Resources resources;

	/** The start time. */
	private long startTime; // The start time of the Widget

	private Context context;
	/**
	 * Instantiates a new calendar list builder.
	 * 
	 * @param context
	 *            the context
	 * @param now
	 *            the now
	 */
	public CalendarListBuilder(Context context, long now) {
		super(context);
		this.context = context;
		this.resources = context.getResources();
		this.startTime = now;
	}

	/**
	 * Shows the title on the top line. Below it goes the time range, plus " / location" when a
	 * location exists.
	 */
	@Override
	protected void bindRow(Cursor cur, RemoteViews views, int index) {
		
		// Top Bar: event title
		final int senderId = resources.getIdentifier("sender" + index, "id", "com.rentebex.motorola.mail");

		// Column indexes come from EventIdx ordinals, so its order must match EVENT_PROJECTION
		// exactly.
		String titleText = cur.getString(EventIdx.title.ordinal());
		
		// Below Bar: time range and location
		final int subjectId = resources.getIdentifier("subject" + index, "id", "com.rentebex.motorola.mail");
		String subTitle = cur.getString(EventIdx.location.ordinal());  
		String showText = "";
		
		if(TextUtils.isEmpty(subTitle)) {
			showText = "";
		} else {
			showText = " / " + subTitle;
		}
		
		long startTime = cur.getLong(EventIdx.utcBegin.ordinal());
		long endTime   = cur.getLong(EventIdx.utcEnd.ordinal());
		// A nonzero allday value marks an all-day event.
		boolean isAllDay = cur.getInt(EventIdx.allDay.ordinal()) != 0;
		
		// All-day events are formatted in UTC and show only the date.
        int flags = isAllDay ? DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE
                : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
		boolean is24Hour = DateFormat.is24HourFormat(context);
		if (is24Hour) {
			flags |= DateUtils.FORMAT_24HOUR;
		}
        // A timed event shows its date and both times; an all-day event shows only the date.
        String timeStr = DateUtils.formatDateRange(context, startTime, endTime, flags);
		
		views.setTextViewText(senderId, titleText);
		views.setTextViewText(subjectId, timeStr + showText);

	}

	/**
	 * Query events.
	 * 
	 * @param resolver
	 *            the resolver
	 * @param days
	 *            the length of the range in milliseconds
	 * @param anchor
	 *            the anchor
	 * @return the cursor
	 */
	private Cursor queryEvents(ContentResolver resolver, long days, long anchor) {
		// The preference value becomes the third segment of the URI path.
		final long getTimeZoneValue = CalendarPreferenceActivity.getTimeZoneValue(getContext());
		
		String timeZone = String.format(Locale.US, "%d", getTimeZoneValue);
		// The range [anchor, anchor + days]
		String startString = String.format(Locale.US, "%d", anchor);
		// With days = 604799999 and anchor 1000, the range runs from 1000 to 604800999, seven days
		// counting both ends.
		String endString = String.format(Locale.US, "%d", anchor + days);
		Uri rangeUri = EventInstances.CONTENT_URI;

		// Append the range and the time zone value
		rangeUri = Uri.withAppendedPath(rangeUri, startString + "/" + endString + "/" + timeZone);

		// Groups by day and puts all-day events before timed ones on the same day, then orders by
		// start.
		String sortOrderFull = "start_day ASC, allday DESC, utc_begin ASC";
		
		return resolver.query(rangeUri, EVENT_PROJECTION, null, null, sortOrderFull);
	}

	/**
	 * Anchored at the request time handed in by the service, not at the moment of rendering.
	 */
	@Override
	protected Cursor query2(ContentResolver resolver) {
		// One week minus one millisecond
		return queryEvents(resolver, DateUtils.WEEK_IN_MILLIS - 1, startTime);
	}

	@Override
	protected WidgetConfig createConfig() {
        // Calendar is the selected center; the buttons switch to tasks (left) and mail (right).
        final WidgetConfig config = new WidgetConfig(this);
        config.leftKind = RentebexAppWidgetService.TASKS_KIND;
        config.centerKind = RentebexAppWidgetService.CALENDAR_KIND;
        config.rightKind = RentebexAppWidgetService.MAIL_KIND;
        config.leftIcon = R.drawable.ic_widget_tasks_unselected;
        config.centerIcon = R.drawable.ic_widget_calendar_selected;
        config.rightIcon = R.drawable.ic_widget_mail_unselected;
        config.contentClass = LaunchActivity.class;
        config.action = null;
        config.category = null;
        config.folderRowId = 0L;
        return config;
	}

	/**
	 * Alarm period: 15 * 60 * 1000 = 900000 ms. Cancelling first keeps a single pending alarm. RTC
	 * does not wake the device, so an alarm that falls due during sleep fires on the next wake.
	 */
	@Override
	protected void scheduleNextUpdate(Context context) {
		// Schedule the next update at some predetermined frequency, in
		// milliseconds
		final long frequency = (15 * 60) * 1000;
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final PendingIntent pi = RentebexAppWidgetProvider.createUpdatePendingIntent(context);
		am.cancel(pi);
		final long triggerTime = System.currentTimeMillis() + frequency;
		am.set(AlarmManager.RTC, triggerTime, pi);
	}

}
