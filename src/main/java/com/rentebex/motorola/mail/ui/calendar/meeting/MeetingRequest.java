/*
 * Turns one stored calendar event into an iCalendar invitation or cancellation, then hands it to a
 * service in the same package along with a mail subject, a body and recipient lists. send() calls
 * buildICalendar(), which reads the event row and, when the row has an original_event_id, takes
 * the uid and the attendee rows from that original event. Attendees come either from a
 * stored-attendee query or from a list given earlier through setAttendees, so that call must come
 * before send(). While building, it fills the requiredAttendees, optionalAttendees, subject and
 * body fields, which send() then puts into the Intent. A null build result (no row, not an
 * inbox-type meeting, or no usable attendee) means nothing is sent.
 */
package com.rentebex.motorola.mail.ui.calendar.meeting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.rentebex.motorola.mail.Address;
import com.rentebex.motorola.mail.providers.helper.DurationHelper;
import com.rentebex.motorola.mail.providers.helper.EventHelper;
import com.rentebex.motorola.mail.providers.helper.RecurrenceException;
import com.rentebex.motorola.mail.providers.helper.TimeZoneInfo;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.EasAttendees;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.ui.calendar.Attendee;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class MeetingRequest {
    /**
     * container for the attendee list in a vevent.
     */
    Vector attendees;
    /**
     * Row _id in EasCalendarsContract.calendarsUri; it is also the attendee event_id unless the
     * row points to an original event.
     */
    private long eventId;
    /**
     * When non-empty, an RFC 2445 date-time naming a single instance; it replaces the start date,
     * sets the end from the stored duration and adds a RECURRENCE-ID line.
     */
    private String recurrenceId;
    private Context context;
    /**
     * Comma-separated recipient entries, filled by buildICalendar only while still empty and sent
     * as the EMAIL extra.
     */
    private String requiredAttendees;
    /**
     * Like requiredAttendees, but for optional attendees, and sent as the BCC extra.
     */
    private String optionalAttendees;
    private String subject;
    private String body;
    /**
     * iCalendar METHOD value; "CANCEL" also adds a subject prefix, sets STATUS:CANCELLED and, for
     * an instance, drops TZID from the start and end lines.
     */
    private String method;

    /**
     * Only stores its arguments; nothing is read from the provider until send() runs.
     */
    public MeetingRequest(Context context, long eventId, String recurrenceId, String method) {
        this.eventId = eventId;
        this.recurrenceId = recurrenceId;
        this.context = context;
        this.method = method;
    }

    /**
     * Reads the event, collects attendees and returns the full VCALENDAR text with CRLF line ends,
     * or null when there is nothing to send. As side effects it sets subject, body and both
     * recipient strings.
     */
    private String buildICalendar() {
        String locationString = null;
        String titleString = null;
        String startDate = null, endDate = null;
        String dtstampString = null;
        String timezoneString = null;
        String organizerEmail = null;
        String organizerName = null;
        String descriptionString = null;
        String exceptionRule = null;
        String duration = null;
        String busyStatusString = null;
        String intendedStatusString = null;
        int sensivility = 0;

        ContentResolver cr = this.context.getContentResolver();
        StringBuffer attendeesBlock = new StringBuffer();
        StringBuffer requreStringBuff = new StringBuffer();
        StringBuffer optionalStringBuff = new StringBuffer();

        long numAttendees = 0;
        long originalEventId = 0;
        TimeZoneInfo timezoneinfo = null;
        String tz;
        String dlname;
        String recur;
        String dlrecur;
        String onset;
        String dlonset;
        int offset;
        int dloffset;
        String uid;
        String allDay;
        String tzId;
        String recurrenceRule;
        long startTimeMillis = 0;
        long endTimeMillis = 0;

        // Every event value below comes from the first row of this query; the finally block closes
        // the cursor on the early returns too.
        Cursor cr_local = cr.query(EasCalendarsContract.calendarsUri, null, "_id=" + this.eventId, null, null);
        try {
            if (cr_local.moveToFirst()) {
                int startDateIndex = cr_local.getColumnIndex("dtstart");
                int endDateIndex = cr_local.getColumnIndex("dtend");
                int locationIndex = cr_local.getColumnIndex("eventLocation");
                int uidIndex = cr_local.getColumnIndex("uid");
                int dtstampIndex = cr_local.getColumnIndex("dt_stamp");
                int alldayIndex = cr_local.getColumnIndex("allday");
                int timezoneIndex = cr_local.getColumnIndex("timezone");
                int titleIndex = cr_local.getColumnIndex("title");
                int organizerEmailIndex = cr_local.getColumnIndex("organizer_email");
                int organizerNameIndex = cr_local.getColumnIndex("organizer_name");
                int startTimeMillisIndex = cr_local.getColumnIndex("start_time_millis");
                int endTimeMillisIndex = cr_local.getColumnIndex("end_time_millis");
                int originalEventIdIndex = cr_local.getColumnIndex("original_event_id");
                int descriptionIndex = cr_local.getColumnIndex("description");
                int exceptionRuleIndex = cr_local.getColumnIndex("exrule");
                int durationIndex = cr_local.getColumnIndex("duration");
                int meetingStatus = cr_local.getInt(cr_local.getColumnIndex("meeting_status"));
                int busyStatusIndex = cr_local.getColumnIndex("busy_status");
                int sensitivityIndex = cr_local.getColumnIndex("sensitivity");

                // Events whose meeting_status is not an inbox type produce no request.
                boolean isMailBox = EasCalendarsContract.isInboxType(meetingStatus);
                if (!isMailBox) {
                    return null;
                }

                startDate = cr_local.getString(startDateIndex);
                endDate = cr_local.getString(endDateIndex);
                locationString = cr_local.getString(locationIndex);
                uid = cr_local.getString(uidIndex);

                dtstampString = cr_local.getString(dtstampIndex);

                // Stored as the text "TRUE"/"FALSE" so it can go straight into the all-day header
                // and be tested again when the date flags are chosen.
                allDay = cr_local.getInt(alldayIndex) == 1 ? "TRUE" : "FALSE";
                startTimeMillis = cr_local.getLong(startTimeMillisIndex);
                endTimeMillis = cr_local.getLong(endTimeMillisIndex);
                originalEventId = cr_local.getLong(originalEventIdIndex);
                organizerEmail = cr_local.getString(organizerEmailIndex);
                descriptionString = cr_local.getString(descriptionIndex);
                exceptionRule = cr_local.getString(exceptionRuleIndex);
                duration = cr_local.getString(durationIndex);
                organizerName = cr_local.getString(organizerNameIndex);
                sensivility = cr_local.getInt(sensitivityIndex);

                // Maps busy_status to the busy and intended status headers: 0 gives FREE/FREE, 1
                // gives TENTATIVE/TENTATIVE, 2 gives TENTATIVE/BUSY, 3 gives TENTATIVE/OOF, and
                // any other value gives TENTATIVE with an empty intended status.
                switch(cr_local.getInt(busyStatusIndex)) {
                    case 2:
                        busyStatusString = "TENTATIVE";
                        intendedStatusString = "BUSY";
                        break;

                    case 3:
                        busyStatusString = "TENTATIVE";
                        intendedStatusString = "OOF";
                        break;

                    case 1:
                        busyStatusString = "TENTATIVE";
                        intendedStatusString = "TENTATIVE";
                        break;
                    case 0:
                        busyStatusString = "FREE";
                        intendedStatusString = "FREE";
                        break;
                    default:
                        busyStatusString = "TENTATIVE";
                        intendedStatusString = "";
                }

                // an exception instance uses the uid of its original event
                if (originalEventId != 0) {
                    Cursor oldEventCursor = null;
                    try {
                        oldEventCursor = cr.query(EasCalendarsContract.calendarsUri, new String[] {
                            "uid"
                        }, "_id=" + originalEventId, null, null);
                        // If the original row is not found, the event's own uid is kept.
                        if (oldEventCursor.moveToFirst()) {
                            uid = oldEventCursor.getString(0);
                        }
                    } finally {
                        if (oldEventCursor != null) {
                            oldEventCursor.close();
                        }
                    }
                }

                timezoneString = cr_local.getString(timezoneIndex);
                titleString = cr_local.getString(titleIndex);

                // Every time zone value below, and the TimeZone later used to format dates, comes
                // from this parsed timezone column.
                timezoneinfo = new TimeZoneInfo(timezoneString);

                tz = timezoneinfo.getName();
                dlname = timezoneinfo.getDaylightName();
                recur = timezoneinfo.getStandardRule();
                dlrecur = timezoneinfo.getDaylightRule();
                onset = timezoneinfo.getStandardStart();
                dlonset = timezoneinfo.getDaylightStart();
                // Offsets are in minutes, as formatUtcOffset divides by 60 to get hours.
                offset = timezoneinfo.getOffset();
                dloffset = timezoneinfo.getDaylightDelta();

                // Copy of the zone name used as TZID; it is replaced by a GMT description further
                // down when empty.
                tzId = new String(tz);
                // Read while the cursor is still open, because the finally block closes it.
                recurrenceRule = EventHelper.getRecurrenceRule(cr_local);

                // Nulls become empty strings so the SUMMARY, LOCATION and body text never contain
                // "null"; CRLF pairs become LF so the stored text cannot add extra line breaks of
                // the kind the calendar lines use.
                if (locationString == null) {
                    locationString = "";
                } else {
                    locationString = locationString.replace("\r\n", "\n");
                }
                if (titleString == null) {
                    titleString = "";
                } else {
                    titleString = titleString.replace("\r\n", "\n");
                }
                if (descriptionString == null) {
                    descriptionString = "";
                } else {
                    descriptionString = descriptionString.replace("\r\n", "\n");
                }

            } else {
                return null;
            }
        } finally {
            if (cr_local != null) {
                cr_local.close();
            }
        }

        // Without an organizer on the row, the active account's email is used so the organizer can
        // still be skipped in the attendee list and written to ORGANIZER.
        if (TextUtils.isEmpty(organizerEmail)) {
            ContentValues vals = Accounts.getActiveAccountValues(cr, new String[] {
                "email_address"
            });
            if (vals != null) {
                organizerEmail = vals.getAsString("email_address");
            }
        }

        // Instances store no attendees of their own here; the attendee query uses the original
        // event's id.
        long searchId = originalEventId != 0 ? originalEventId : eventId;
        // A list given through setAttendees bypasses the provider query completely.
        if (attendees == null) {
            Cursor cursor = cr.query(EasAttendees.attendees, null, "event_id=" + searchId, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int cNameIndex = cursor.getColumnIndex("name");
                        int cEmailIndex = cursor.getColumnIndex("email");
                        int cRelationshipIndex = cursor.getColumnIndex("type");
                        do {
                            String aName, aEmail;
                            long aRelationship;

                            aName = cursor.getString(cNameIndex);
                            aEmail = cursor.getString(cEmailIndex);
                            aRelationship = cursor.getLong(cRelationshipIndex);

                            // Type 3 rows are left out; continue in a do-while still runs
                            // moveToNext, so the loop goes on.
                            if (aRelationship == 3) {
                                continue;
                            }
                            // Rows whose email does not parse to at least one address are skipped.
                            Address[] addr = Address.parse(aEmail);
                            if (addr == null || addr.length == 0) {
                                continue;
                            }

                            // An empty name falls back to the email, which makes the later
                            // name-equals-email test choose the bare MAILTO form.
                            if (TextUtils.isEmpty(aName)) {
                                aName = aEmail;
                            }

                            // The organizer is not invited to their own meeting; the comparison
                            // ignores letter case, and with no organizer email every attendee is
                            // kept.
                            if (!TextUtils.isEmpty(aEmail)
                                    && (TextUtils.isEmpty(organizerEmail) || !(organizerEmail.toLowerCase().equals(aEmail.toLowerCase())))) {
                                attendeesBlock.append("ATTENDEE;");
                                // type 0 or 1: required, 2: optional, anything else: non-participant
                                if (aRelationship == 1 || aRelationship == 0) {
                                    attendeesBlock.append("ROLE=REQ-PARTICIPANT;");
                                    appendAttendee(requreStringBuff, aName, aEmail);
                                } else if (aRelationship == 2) {
                                    attendeesBlock.append("ROLE=OPT-PARTICIPANT;");
                                    appendAttendee(optionalStringBuff, aName, aEmail);
                                } else {
                                    // Non-participants still go into the EMAIL recipient list,
                                    // only with a different ROLE.
                                    appendAttendee(requreStringBuff, aName, aEmail);
                                    attendeesBlock.append("ROLE=NON-PARTICIPANT;");
                                }

                                attendeesBlock.append("PARTSTAT=NEEDS-ACTION;RSVP=TRUE");

                                // A name distinct from the email is written as a quoted CN
                                // parameter before the MAILTO value.
                                if (aName.equals(aEmail)) {
                                    attendeesBlock.append(":MAILTO:" + aEmail);
                                } else {
                                    attendeesBlock.append(";CN=\"");
                                    attendeesBlock.append(aName);
                                    attendeesBlock.append("\":MAILTO:" + aEmail);
                                }

                                attendeesBlock.append("\r\n");
                                numAttendees++;
                            }
                        } while (cursor.moveToNext());

                        // If every row was skipped, there is no one to send to and no calendar
                        // text is produced.
                        if (numAttendees == 0) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } finally {
                    cursor.close();
                }
            } else {
                return null;
            }
        } else {
            // Supplied Attendee items are not checked by Address.parse and type 3 is not skipped;
            // only empty emails and the organizer are left out. The name must be non-null for the
            // equals test below.
            for (int i = 0; i < attendees.size(); i++) {
                Attendee attendee = (Attendee)attendees.get(i);
                if (TextUtils.isEmpty(attendee.email)) {
                    continue;
                }
                if (TextUtils.isEmpty(organizerEmail) || !(organizerEmail.toLowerCase().equals(attendee.email.toLowerCase()))) {
                    attendeesBlock.append("ATTENDEE;");
                    if (attendee.type == 1 || attendee.type == 0) {
                        attendeesBlock.append("ROLE=REQ-PARTICIPANT;");
                        appendAttendee(requreStringBuff, attendee.name, attendee.email);
                    } else if (attendee.type == 2) {
                        attendeesBlock.append("ROLE=OPT-PARTICIPANT;");
                        appendAttendee(optionalStringBuff, attendee.name, attendee.email);
                    } else {
                        appendAttendee(requreStringBuff, attendee.name, attendee.email);
                        attendeesBlock.append("ROLE=NON-PARTICIPANT;");
                    }

                    attendeesBlock.append("PARTSTAT=NEEDS-ACTION;RSVP=TRUE");

                    if (attendee.name.equals(attendee.email)) {
                        attendeesBlock.append(":MAILTO:" + attendee.email);
                    } else {
                        attendeesBlock.append(";CN=\"");
                        attendeesBlock.append(attendee.name);
                        attendeesBlock.append("\":MAILTO:" + attendee.email);
                    }

                    attendeesBlock.append("\r\n");
                    numAttendees++;
                }
            }

            if (numAttendees == 0) {
                return null;
            }
        }


        // Sets the possibly "Canceled:"-prefixed subject; the body set here is replaced further
        // down by the When/Where text.
        setSubject(titleString);
        setBody(descriptionString);

        // Keeps a value already present, so a second build does not overwrite the recipient lists.
        if (TextUtils.isEmpty(this.requiredAttendees)) {
            this.requiredAttendees = requreStringBuff.toString();
        }

        if (TextUtils.isEmpty(this.optionalAttendees)) {
            this.optionalAttendees = optionalStringBuff.toString();
        }

        boolean cancel = "CANCEL".equals(method);
        // Example: offset -300 with dloffset 60 gives "-0500" for standard time and
        // formatUtcOffset(false, -240) = "-0400" for daylight time; with dloffset 0 both are the
        // same string.
        String caldefoffset = formatUtcOffset(offset >= 0, offset);
        String calradefoffset =
            dloffset == 0 ? caldefoffset :

                formatUtcOffset(offset >= 0,
                        offset + dloffset);

        // Empty zone names are replaced with descriptions built from the offsets, such as "GMT
        // -0500(Standard)".
        if (TextUtils.isEmpty(tzId)) {
            tzId =
                "GMT " + caldefoffset + "(Standard) / GMT "
                        + calradefoffset + " (Daylight)";
        }

        if (TextUtils.isEmpty(tz)) {
            tz =
                "GMT " + caldefoffset + "(Standard)";
        }

        if (TextUtils.isEmpty(dlname)) {
            dlname =
                "GMT " + calradefoffset + " (Daylight)";
        }

        StringBuffer temp = new StringBuffer();

        // Every calendar line ends in CRLF, as iCalendar content lines require.
        temp.append("BEGIN:VCALENDAR\r\n");
        temp.append("PRODID:-//Example Inc.//Calendar//EN\r\n");
        temp.append("METHOD:" + method + "\r\n");
        temp.append("VERSION:2.0\r\n");
        temp.append("CALSCALE:GREGORIAN\r\n");

        temp.append("BEGIN:VTIMEZONE\r\n");
        temp.append("TZID:" + tzId + "\r\n");

        // The STANDARD block goes from the daylight offset to the standard offset; the DAYLIGHT
        // block below reverses them and is written only when there is a daylight delta.
        temp.append("BEGIN:STANDARD\r\n");
        temp
        .append("TZOFFSETTO:" + caldefoffset + "\r\n");
        temp.append("TZOFFSETFROM:" + calradefoffset + "\r\n");
        temp.append("TZNAME:" + tz + "\r\n");
        temp.append("DTSTART:" + onset + "\r\n");

        // The rule strings from TimeZoneInfo are appended as whole lines exactly as given.
        if (recur != null) {
            temp.append(recur + "\r\n");
        }
        temp.append("END:STANDARD\r\n");

        if (dloffset != 0) {
            temp.append("BEGIN:DAYLIGHT\r\n");
            temp.append("TZOFFSETTO:" + calradefoffset
                            + "\r\n");
            temp.append("TZOFFSETFROM:" + caldefoffset
                            + "\r\n");
            if (recur != null) {
                temp.append(dlrecur + "\r\n");
            }
            temp.append("DTSTART:" + dlonset + "\r\n");
            temp.append("TZNAME:" + dlname + "\r\n");
            temp.append("END:DAYLIGHT\r\n");
        }
        temp.append("END:VTIMEZONE\r\n");

        // Current time in UTC, in RFC 2445 form, used for LAST-MODIFIED.
        Time t = new Time();
        t.setToNow();
        t.switchTimezone("UTC");
        String CalendarStamp = t.format2445();
        // For an instance, the start is the recurrence id and the end is that start plus the
        // stored duration string, both turned back into RFC 2445 text through Time.
        if (!TextUtils.isEmpty(this.recurrenceId)) {
            startDate = this.recurrenceId;
            t.parse(startDate);
            long changeStartTime = t.toMillis(true);
            DurationHelper duration1 = new DurationHelper();
            try {
                duration1.setDuration(duration);
                long changeEndTime = duration1.addDuration(changeStartTime);
                t.set(changeEndTime);
                endDate = t.format2445();
            } catch (RecurrenceException e) {
                e.printStackTrace();
            }
        }

        temp.append("BEGIN:VEVENT\r\n");
        // Start and end are re-expressed as local wall-clock time in the event's zone so they
        // match the TZID put on DTSTART and DTEND.
        TimeZone calTz = timezoneinfo.getTimeZone();
        String start = formatDateTime(calTz, startDate);
        String end = formatDateTime(calTz, endDate);
        // Cancelling a single instance writes plain start and end values with no TZID.
        if (!TextUtils.isEmpty(this.recurrenceId) && cancel) {
            temp.append("DTSTART:" + start + "\r\n");
            temp.append("DTEND:" + end + "\r\n");
        } else {
            temp.append("DTSTART;TZID=\"" + tzId + "\":" + start + "\r\n");
            temp.append("DTEND;TZID=\"" + tzId + "\":" + end + "\r\n");
        }
        temp.append("DTSTAMP:" + dtstampString + "\r\n");
        // An instance gets RECURRENCE-ID and never RRULE; only a whole event with a rule gets
        // RRULE and possibly EXDATE.
        if (!TextUtils.isEmpty(this.recurrenceId)) {
            temp.append("RECURRENCE-ID:"
                    + formatDateTime(calTz, this.recurrenceId) + "\r\n");
        } else if (!TextUtils.isEmpty(recurrenceRule)) {
            temp.append("RRULE:" + recurrenceRule + "\r\n");
            if (!TextUtils.isEmpty(exceptionRule)) {
                // Uses the stored exrule value without its last character; the non-empty check
                // makes sure the substring has at least one character to drop.
                temp.append("EXDATE:"
                        + exceptionRule.substring(0, exceptionRule.length() - 1)
                        + "\r\n");
            }
        }
        temp.append("SUMMARY:" + titleString + "\r\n");

        // The organizer name is quoted as CN only when present; organizerEmail may still be null
        // if no account supplied one.
        if (!TextUtils.isEmpty(organizerName)) {
            temp.append("ORGANIZER;CN=\"" + organizerName + "\":MAILTO:" + organizerEmail + "\r\n");
        } else {
            temp.append("ORGANIZER:MAILTO:" + organizerEmail + "\r\n");
        }
        temp.append("UID:" + uid + "\r\n");

        // All-day events show only the date, in UTC; others show date and time, in 24-hour form
        // when the device is set that way.
        int flags = "TRUE".equals(allDay) ? DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_UTC
                : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
        if (DateFormat.is24HourFormat(context))
            flags |= DateUtils.FORMAT_24HOUR;
        String datetime = DateUtils.formatDateRange(
                                          context, startTimeMillis,
                                          endTimeMillis,
                                          flags);
        descriptionString = descriptionString.replace("\r\n", "\n");
        // Replaces the body with a readable When/Where header, labelled with the device's default
        // zone id, then a separator line and the description.
        setBody("When: " + datetime + " (" + TimeZone.getDefault().getID() + ")" + "\n"
                        + "Where: " + locationString + "\n*~*~*~*~*~*~*~*~*~*\n\n"
                        + descriptionString);

        // The ATTENDEE lines collected above go between the organizer and the location.
        temp.append(attendeesBlock.toString());
        temp.append("LOCATION:" + locationString + "\r\n");
        temp.append("PRIORITY:5\r\n");
        temp.append("SEQUENCE:0\r\n");
        // Sensitivity 0 writes an empty CLASS value; values outside 0 to 3 write no CLASS line at
        // all.
        switch (sensivility) {
            case 3:
                temp.append("CLASS:CONFIDENTIAL\r\n");
                break;

            case 1:
                temp.append("CLASS:PERSONAL\r\n");
                break;
            case 2:
                temp.append("CLASS:PRIVATE\r\n");
                break;
            case 0:
                temp.append("CLASS:\r\n");
        }
        temp.append("LAST-MODIFIED:" + CalendarStamp + "\r\n");
        temp.append("TRANSP:OPAQUE\r\n");
        if ("CANCEL".equals(method)) {
            temp.append("STATUS:CANCELLED\r\n");
        } else {
            temp.append("STATUS:CONFIRMED\r\n");
        }
        // Busy and intended status strings come from the busy_status mapping made while reading
        // the row.
        temp.append("X-MICROSOFT-CDO-BUSYSTATUS:" + busyStatusString + "\r\n");
        temp.append("X-MICROSOFT-CDO-INTENDEDSTATUS:" + intendedStatusString + "\r\n");
        temp.append("X-MICROSOFT-CDO-ALLDAYEVENT:" + allDay + "\r\n");
        temp.append("X-MICROSOFT-CDO-IMPORTANCE:1\r\n");
        temp.append("END:VEVENT\r\n");
        temp.append("END:VCALENDAR\r\n");

        return temp.toString();
    }

    /**
     * Parses an RFC 2445 date-time, turns it into an instant, and prints that instant as
     * yyyyMMdd'T'HHmmss in calTz. Calendar months start at 0, hence the +1. Example: an instant at
     * 15:00 UTC in a zone at -0500 prints hour 10.
     */
    private static String formatDateTime(TimeZone calTz, String startDate) {
        Time t = new Time();
        t.parse(startDate);

        Calendar cal =
            Calendar.getInstance(calTz);
        cal.setTimeInMillis(t.toMillis(true));

        return String.format(Locale.ENGLISH, "%04d%02d%02dT%02d%02d%02d",
                                     cal.get(Calendar.YEAR),
                                     cal.get(Calendar.MONTH) + 1,
                                     cal.get(Calendar.DAY_OF_MONTH),
                                     cal.get(Calendar.HOUR_OF_DAY),
                                     cal.get(Calendar.MINUTE),
                                     cal.get(Calendar.SECOND));
    }

    /**
     * Adds "name <address>," when that combined string parses to at least one address, and
     * otherwise just "address,"; each entry ends with a comma, including the last.
     */
    private void appendAttendee(StringBuffer stringBuff, String name, String address) {
        Address[] addrs = Address.parse(name + " <" + address + ">");
        if (addrs == null) {
            stringBuff.append(address);
            stringBuff.append(",");
        } else if (addrs.length == 0) {
            stringBuff.append(address);
            stringBuff.append(",");
        } else {
            stringBuff.append(name + " <" + address + ">");
            stringBuff.append(",");
        }
    }

    /**
     * Formats a minute offset as sign plus hhmm. The sign comes from the flag, not from the
     * offset; example: (true, 330) gives "+0530", and 0 always gives "+0000".
     */
    private String formatUtcOffset(boolean sign, int offset) {
        String text;
        if (offset == 0) {
            text = "+0000";
        } else {
            int hours = Math.abs(offset) / 60;
            int mins = Math.abs(offset) - hours * 60;
            text = String.format(Locale.ENGLISH,
                                         "%s%02d%02d",
                                         (sign) ? "+" : "-",
                                         hours,
                                         mins);
        }
        return text;
    }

    /**
     * A null subject becomes empty; with METHOD CANCEL the text is prefixed with "Canceled:".
     */
    public void setSubject(String subject) {
        if (subject == null) {
            subject = "";
        }

        if ("CANCEL".equals(method)) {
            this.subject = "Canceled:" + subject;
        } else {
            this.subject = subject;
        }
    }

    /**
     * Stores the body and turns null into an empty string.
     */
    public void setBody(String body) {
        if (body == null) {
            body = "";
        }

        this.body = body;
    }

    /**
     * Does nothing when the build returns null; otherwise sends the calendar text and mail fields
     * as Intent extras to a service.
     */
    public void send() {
        String icalendarStr = buildICalendar();

        if (icalendarStr != null) {
            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SEND_REQUEST_MEETING_MAIL");
            intent.putExtra("android.intent.extra.EMAIL", requiredAttendees);
            // Optional attendees travel as the BCC extra, required and non-participant attendees
            // as EMAIL.
            intent.putExtra("android.intent.extra.BCC", optionalAttendees);
            intent.putExtra("android.intent.extra.SUBJECT", this.subject);
            intent.putExtra("android.intent.extra.TEXT", this.body);
            intent.putExtra("InlineMetaData", icalendarStr);
            // The MIME type carries the same METHOD as the calendar body.
            intent.putExtra("MimeType", "text/calendar; charset=\"utf-8\"; METHOD=" + method);
            intent.putExtra("MailActionType", "com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL");
            // setPackage limits the service Intent to this app's own package.
            this.context.startService(intent.setPackage(this.context.getPackageName()));
        }
    }

    /**
     * Must be called before send() to take effect; a non-null list replaces the stored-attendee
     * query.
     */
    public void setAttendees(Vector list) {
        this.attendees = list;
    }
}
