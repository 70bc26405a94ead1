/*
 * Builds calendar-event values for the meeting request attached to one mail message, keyed by the
 * message id given at construction. Sender and subject come from the message row, while times,
 * location, organizer, global object id, all-day flag, time zone and recurrence come from the
 * meeting-request row with the same message id. getTimeZoneInfo stays null until toContentValues
 * reaches a meeting-request row, since that is the only place the field is set.
 */
package com.rentebex.motorola.mail.ui.calendar.meeting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.Time;

import com.rentebex.motorola.mail.Address;
import com.rentebex.motorola.mail.engine.FolderUris;
import com.rentebex.motorola.mail.engine.MeetingRequestColumns;
import com.rentebex.motorola.mail.providers.helper.EventHelper;
import com.rentebex.motorola.mail.providers.helper.TimeZoneFormatter;
import com.rentebex.motorola.mail.providers.helper.TimeZoneInfo;
import com.rentebex.motorola.mail.ui.calendar.recurrence.UidEncoder;

import java.util.TimeZone;

public class MeetingEventValues implements MeetingData {

    private long messageId;
    /**
     * Shared scratch value for formatTimestamp; each call overwrites it, so its contents mean
     * nothing between calls.
     */
    private Time time;
    private TimeZoneInfo timeZoneInfo;

    public MeetingEventValues(long messageId){
        this.messageId = messageId;
        time = new Time();
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public long getEndTime() {
        return 0;
    }

    /**
     * Reads the message row for messageId: the first parsed sender address becomes organizer_email
     * and the subject is copied. If the query returns no cursor, no row matches or the sender
     * parses to nothing, those keys are simply absent, so the result may be empty but is never
     * null.
     */
    private ContentValues buildSubjectValues(ContentResolver cr, int value){
        ContentValues cv = new ContentValues();
        Cursor c = cr.query(FolderUris.MESSAGE_URI,
                new String[]{"from_message", "subject"},
                "_id=" + messageId,
                null,
                null);
        if(c != null){
            try{
                if(c.moveToFirst()){
                    Address[] addresses = Address.parse(c.getString(0));
                    if(addresses != null && addresses.length > 0){
                        cv.put("organizer_email", addresses[0].getAddress());
                    }
                    cv.put("subject", c.getString(1));
                }
            }finally {
                c.close();
            }
        }
        return cv;
    }

    /**
     * Starts from the subject values and overlays the meeting-request fields, where a non-empty
     * organizer replaces the sender-derived organizer_email. Returns null when the meeting query
     * finds no row or the row lacks a start or end, discarding the subject values; if that query
     * returns no cursor, only the subject values come back.
     */
    @Override
    public ContentValues toContentValues(ContentResolver cr, int value) {
        ContentValues cv = buildSubjectValues(cr, value);
        Cursor c = cr.query(MeetingRequestColumns.CONTENT_URI,
                null,
                "message_id=" + messageId,
                null,
                null);
        if(c != null){
            try{
                if(c.moveToFirst()){
                    int startIdx = c.getColumnIndex("start_time");
                    int endIdx = c.getColumnIndex("end_time");
                    int locationIdx = c.getColumnIndex("location");
                    int organizerIdx = c.getColumnIndex("organizer");
                    int globalObjIdx =
                            c.getColumnIndex("global_obj_id");
                    int allDayIdx =
                            c.getColumnIndex("all_day_event");
                    int tzIdx = c.getColumnIndex("time_zone");
                    int recIdIdx = c.getColumnIndex("recurrence_id");
                    final String recurrenceId = c.getString(recIdIdx);
                    String timeZone = c.getString(tzIdx);
                    // A missing zone falls back to the device default, formatted by
                    // TimeZoneFormatter, and that same string is stored under timezone below.
                    if(TextUtils.isEmpty(timeZone)) {
                        final TimeZone tz = TimeZone.getDefault();
                        TimeZoneFormatter tzf = new TimeZoneFormatter();
                        timeZone = tzf.format(tz);
                    }
                    timeZoneInfo = new TimeZoneInfo(timeZone);

                    String start = formatTimestamp(c.getString(startIdx));
                    String end = formatTimestamp(c.getString(endIdx));
                    if(start != null && end != null){
                        String globalObjId = c.getString(globalObjIdx);
                        // The uid is UidEncoder's encoding of what b returns for the global object
                        // id.
                        final String uid = UidEncoder.encode(org.apache.james.mime4j.b.a.b(globalObjId));
                        // An absent or empty recurrence id is stored as null rather than skipped,
                        // so the key is always present whenever values are returned.
                        cv.put("recurrence_id",
                                recurrenceId != null ? formatTimestamp(recurrenceId) : recurrenceId);
                        cv.put("start_time", start);
                        cv.put("end_time", end);
                        String location = c.getString(locationIdx);
                        cv.put("location", location != null ? location : "");
                        String organizer = c.getString(organizerIdx);
                        if(!TextUtils.isEmpty(organizer)){
                            cv.put("organizer_email", organizer);
                        }
                        String rrule = EventHelper.getRecurrenceRule(c);
                        cv.put("uid", uid);
                        cv.put("timezone", timeZone);
                        cv.put("all_day_event", c.getInt(allDayIdx));
                        cv.put("rrule", rrule);
                    }else{
                        cv = null;
                    }
                }else{
                    cv = null;
                }
            }
            finally {
                c.close();
            }
        }
        return cv;
    }

    /**
     * Returns null for null or empty text, which lets toContentValues reject rows without a start
     * or end; otherwise parses RFC 3339 text and returns it in RFC 2445 form.
     */
    private String formatTimestamp(final String timestamp) {
        if(TextUtils.isEmpty(timestamp)){
            return null;
        }
        time.parse3339(timestamp);
        return time.format2445();
    }

    @Override
    public boolean isAllDay() {
        return true;
    }

    @Override
    public void setMeetingStatus(final int status) {
    }

    @Override
    public TimeZoneInfo getTimeZoneInfo() {
        return timeZoneInfo;
    }

    @Override
    public Intent createIntent() {
        return new Intent("com.rentebex.motorola.mail.intent.action.MEETING_RESPONSE");
    }

    /**
     * Prefers the first address in the message's sender field and falls back to the organizer
     * column of the meeting-request row only when that is missing or empty. Returns null when
     * neither lookup yields a row or address.
     */
    @Override
    public String getAccountEmail(final ContentResolver cr) {
        String accountEmail = null;
        final String organizerEmail = queryOrganizerEmail(cr);
        if(!TextUtils.isEmpty(organizerEmail)){
            accountEmail = organizerEmail;
        }else{
            final Cursor c = cr.query(MeetingRequestColumns.CONTENT_URI,
                    new String[]{"organizer"},
                    "message_id=" + messageId,
                    null,
                    null);
            if(c != null) {
                try {
                    if (c.moveToFirst()) {
                        accountEmail = c.getString(0);
                    }
                }finally {
                    c.close();
                }
            }
        }
        return accountEmail;
    }

    /**
     * Same sender lookup as buildSubjectValues, returning only the first parsed address, or null
     * when the query, row or parse yields nothing.
     */
    private String queryOrganizerEmail(final ContentResolver cr) {
        String email = null;
        final Cursor c = cr.query(FolderUris.MESSAGE_URI,
                new String[]{"from_message"},
                "_id=" + messageId,
                null,
                null);
        if(c != null){
            try {
                if (c.moveToFirst()){
                    Address[] addrs = Address.parse(c.getString(0));
                    if(addrs != null && addrs.length > 0){
                        email = addrs[0].getAddress();
                    }
                }
            }finally {
                c.close();
            }
        }
        return email;
    }
}
