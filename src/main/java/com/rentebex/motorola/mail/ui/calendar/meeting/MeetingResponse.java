/*
 * Collects a meeting answer and sends it as one intent to SyncControllerService. forItem answers a
 * whole request and forRecurrence answers one occurrence. setResponse and the optional mail
 * setters fill the fields, and send packs them into extras. When a recipient is set, the intent
 * also carries the mail fields and an iCalendar REPLY built from the stored meeting values, the
 * active account's address and the chosen answer.
 */
package com.rentebex.motorola.mail.ui.calendar.meeting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Time;

import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.provider.Accounts;

/**
 * The answer to a meeting request mail (accept, tentative or decline), sent to the server as a
 * MeetingResponse command; with a recipient it is also mailed to the organizer as an iCalendar
 * REPLY. forRecurrence answers one occurrence.
 */
public class MeetingResponse {
    private final Context context;
    private final long itemRowId;
    private String subject;
    /**
     * exceptionDate, startTime and endTime are set only by forRecurrence. Times left at -1 mean
     * the stored meeting times are used instead.
     */
    private String exceptionDate;
    private long startTime = -1;
    private long endTime = -1;
    /**
     * Stays -1 until setResponse supplies a value.
     */
    private int deleteType = -1;
    private boolean accept;
    private boolean tentative;
    private String to;
    private String cc;
    private String bcc;
    private String body;
    /**
     * Default importance sent with a mailed answer.
     */
    private int importance = 1;

    private MeetingResponse(Context context, long itemRowId) {
        this.context = context;
        this.itemRowId = itemRowId;
    }

    /** The response to the meeting request in mail itemRowId. */
    public static MeetingResponse forItem(Context context, long itemRowId, String subject) {
        MeetingResponse response = new MeetingResponse(context, itemRowId);
        // A whole-series answer keeps the request's subject as the default SUMMARY and mail
        // subject.
        response.subject = subject;
        return response;
    }

    /** The response to the occurrence exceptionDate (start and end in millis) of a series. */
    public static MeetingResponse forRecurrence(Context context, long itemRowId, String exceptionDate, long startTime,
            long endTime) {
        // The subject stays null here unless setSubject is called, in which case the reply has no
        // SUMMARY line.
        MeetingResponse response = new MeetingResponse(context, itemRowId);
        response.exceptionDate = exceptionDate;
        response.startTime = startTime;
        response.endTime = endTime;
        return response;
    }

    /** accept false is a decline; deleteType is passed on with the request. */
    public void setResponse(int deleteType, boolean accept, boolean tentative) {
        this.deleteType = deleteType;
        this.accept = accept;
        this.tentative = tentative;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    /** PARTSTAT of the reply. */
    String getPartStat() {
        // A decline wins over tentative, so (false, true) still gives DECLINED.
        if (!accept) {
            return "DECLINED";
        }
        return tentative ? "TENTATIVE" : "ACCEPTED";
    }

    public void send() {
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.MEETING_RESPONSE");
        intent.setClass(context, SyncControllerService.class);
        intent.putExtra("ItemRowId", itemRowId);
        intent.putExtra("MeetingResponseAccept", accept);
        intent.putExtra("MeetingResponseTentatively", tentative);
        intent.putExtra("meeting_delete_type", deleteType);
        // An empty or null recipient means no mail, and only the item, the answer and the delete
        // type reach the service.
        boolean mail = !TextUtils.isEmpty(to);
        intent.putExtra("MeetingResponseNoMail", mail);
        if (mail) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
            intent.putExtra(Intent.EXTRA_CC, cc);
            intent.putExtra(Intent.EXTRA_BCC, bcc);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra("Importance", importance);
            intent.putExtra("MailActionType", "com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL");
            // When no reply can be built, for example when the meeting values lack a uid, the
            // intent still carries the mail fields but has no calendar part or MIME type.
            String reply = buildReply();
            if (reply != null) {
                intent.putExtra("InlineMetaData", reply);
                intent.putExtra("MimeType", "text/calendar; charset=\"utf-8\"; METHOD=REPLY");
            }
        }
        context.startService(intent);
    }

    /** The iCalendar REPLY for the meeting, or null when its request row is gone. */
    private String buildReply() {
        ContentResolver cr = context.getContentResolver();
        MeetingEventValues meeting = new MeetingEventValues(itemRowId);
        ContentValues values = meeting.toContentValues(cr, 0);
        // UID is what ties a REPLY to its meeting, so without one no reply is built.
        if (values == null || !values.containsKey("uid")) {
            return null;
        }
        String email = null;
        // The attendee line uses the active account's address. When no account or address is
        // found, the ATTENDEE line is left out.
        ContentValues account = Accounts.getActiveAccountValues(cr, new String[] { "email_address" });
        if (account != null) {
            email = account.getAsString("email_address");
        }
        Time now = new Time("UTC");
        now.setToNow();
        StringBuilder ical = new StringBuilder();
        // Every line ends in CRLF, as iCalendar requires.
        ical.append("BEGIN:VCALENDAR\r\n");
        ical.append("METHOD:REPLY\r\n");
        ical.append("PRODID:-//Rentebex//Mail//EN\r\n");
        ical.append("VERSION:2.0\r\n");
        ical.append("BEGIN:VEVENT\r\n");
        ical.append("UID:").append(values.getAsString("uid")).append("\r\n");
        // DTSTAMP is the time the reply is built, in UTC.
        ical.append("DTSTAMP:").append(now.format2445()).append("\r\n");
        // Occurrence times given to forRecurrence take precedence; otherwise the stored start_time
        // and end_time text is copied unchanged.
        ical.append("DTSTART:").append(formatUtc(startTime, values.getAsString("start_time"))).append("\r\n");
        ical.append("DTEND:").append(formatUtc(endTime, values.getAsString("end_time"))).append("\r\n");
        if (!TextUtils.isEmpty(exceptionDate)) {
            // RECURRENCE-ID marks which occurrence of a series is answered, and exceptionDate is
            // written as given.
            ical.append("RECURRENCE-ID:").append(exceptionDate).append("\r\n");
        }
        if (!TextUtils.isEmpty(subject)) {
            ical.append("SUMMARY:").append(subject).append("\r\n");
        }
        String organizer = values.getAsString("organizer_email");
        if (!TextUtils.isEmpty(organizer)) {
            ical.append("ORGANIZER:MAILTO:").append(organizer).append("\r\n");
        }
        if (!TextUtils.isEmpty(email)) {
            ical.append("ATTENDEE;ROLE=REQ-PARTICIPANT;PARTSTAT=").append(getPartStat()).append(":MAILTO:")
                    .append(email).append("\r\n");
        }
        ical.append("END:VEVENT\r\n");
        ical.append("END:VCALENDAR\r\n");
        return ical.toString();
    }

    private static String formatUtc(long millis, String fallback) {
        // -1 is the unset marker: for example, formatUtc(-1, stored) returns stored unchanged.
        if (millis == -1) {
            return fallback;
        }
        Time t = new Time("UTC");
        // Every other value, including 0, is formatted as a UTC date-time.
        t.set(millis);
        return t.format2445();
    }
}
