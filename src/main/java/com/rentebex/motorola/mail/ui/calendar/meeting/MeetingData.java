/*
 * Declares what a meeting record supplies: an Intent, ContentValues built through a
 * ContentResolver for a given meeting status, the account email, a settable meeting status, and
 * its time zone, all-day flag and start and end times.
 */
package com.rentebex.motorola.mail.ui.calendar.meeting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;

import com.rentebex.motorola.mail.providers.helper.TimeZoneInfo;

public interface MeetingData {

    public Intent createIntent();
    public ContentValues toContentValues(ContentResolver cr, int meetingStatus);
    public String getAccountEmail(ContentResolver cr);

    public void setMeetingStatus(int status);
    public TimeZoneInfo getTimeZoneInfo();
    public boolean isAllDay();
    public long getStartTime();
    public long getEndTime();
}
