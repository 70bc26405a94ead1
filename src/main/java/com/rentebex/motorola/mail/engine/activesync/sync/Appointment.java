/*
 * Holds the fields of a calendar appointment as public, mutable references to calendar and body
 * element types. fromStrings builds one from string values, using each type's parse or create
 * method, and returns null unless busy status, time stamp, end time, sensitivity, start time and
 * time zone all come out non-null. parse instead walks the children of a received kxml2 element,
 * dispatching on each child's name into a blank instance, and enforces no required fields. The
 * shorter fromStrings overload forwards to the longer one with the six response and online-meeting
 * values set to null.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.a.a.body.Attachments;
import com.rentebex.motorola.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.motorola.mail.engine.calendar.AllDayEvent;
import com.rentebex.motorola.mail.engine.calendar.AppointmentReplyTime;
import com.rentebex.motorola.mail.engine.calendar.Attendees;
import com.rentebex.motorola.mail.engine.calendar.Body;
import com.rentebex.motorola.mail.engine.calendar.BodyTruncated;
import com.rentebex.motorola.mail.engine.calendar.BusyStatus;
import com.rentebex.motorola.mail.engine.calendar.Categories;
import com.rentebex.motorola.mail.engine.calendar.DisallowNewTimeProposal;
import com.rentebex.motorola.mail.engine.calendar.DtStamp;
import com.rentebex.motorola.mail.engine.calendar.EndTime;
import com.rentebex.motorola.mail.engine.calendar.Exceptions;
import com.rentebex.motorola.mail.engine.calendar.Location;
import com.rentebex.motorola.mail.engine.calendar.MeetingStatus;
import com.rentebex.motorola.mail.engine.calendar.OnlineMeetingConfLink;
import com.rentebex.motorola.mail.engine.calendar.OnlineMeetingExternalLink;
import com.rentebex.motorola.mail.engine.calendar.OrganizerEmail;
import com.rentebex.motorola.mail.engine.calendar.OrganizerName;
import com.rentebex.motorola.mail.engine.calendar.CalendarRecurrence;
import com.rentebex.motorola.mail.engine.calendar.Reminder;
import com.rentebex.motorola.mail.engine.calendar.ResponseRequested;
import com.rentebex.motorola.mail.engine.calendar.ResponseType;
import com.rentebex.motorola.mail.engine.calendar.Sensitivity;
import com.rentebex.motorola.mail.engine.calendar.StartTime;
import com.rentebex.motorola.mail.engine.calendar.Subject;
import com.rentebex.motorola.mail.engine.calendar.TimeZone;
import com.rentebex.motorola.mail.engine.calendar.UID;

import org.kxml2.kdom.Element;

// Required: BusyStatus, DtStamp, EndTime, Sensitivity, StartTime, Timezone
public class Appointment {
    /**
     * Set only by parse, from a NativeBodyType child; both fromStrings overloads leave it null.
     */
    public NativeBodyType nativeBodyType;

    /**
     * Set only by parse, when the base body type's own matcher accepts a child; the fully
     * qualified name keeps it apart from the calendar Body type imported above.
     */
    public com.rentebex.motorola.mail.engine.a.a.body.Body bodyPreference;
    /**
     * Set only by parse, from a child accepted by Attachments.matches.
     */
    public Attachments bodyData;

    /**
     * The fields from here to uid can be filled by both construction paths, though fromStrings
     * always leaves bodyTruncated null.
     */
    public AllDayEvent allDayEvent;
    public Attendees attendees;
    public Body body;
    public BodyTruncated bodyTruncated;
    /**
     * busyStatus, dtStamp, endTime, sensitivity, startTime and timeZone are non-null on every
     * instance from fromStrings, but parse can leave any of them null.
     */
    public BusyStatus busyStatus;
    public Categories categories;
    public DtStamp dtStamp;
    public EndTime endTime;
    public Exceptions exceptions;
    public Location location;
    public MeetingStatus meetingStatus;
    public OrganizerEmail organizerEmail;
    public OrganizerName organizerName;
    public CalendarRecurrence recurrence;
    public Reminder reminderMinsBefore;
    public Sensitivity sensitivity;
    public StartTime startTime;
    public Subject subject;
    public TimeZone timeZone;
    public UID uid;

    /**
     * These six fields come only from parse or from the longer fromStrings overload; through the
     * shorter overload they hold whatever their parse methods return for null.
     */
    public ResponseRequested responseRequested;
    public AppointmentReplyTime appointmentReplyTime;
    public ResponseType responseType;
    public DisallowNewTimeProposal disallowNewTimeProposal;
    public OnlineMeetingConfLink onlineMeetingConfLink;
    public OnlineMeetingExternalLink onlineMeetingExternalLink;

    /**
     * Used by parse, which starts with every field null and assigns only those whose child
     * elements appear.
     */
    private Appointment() {
    }

    /**
     * Assigns each argument to its field with no checks; the three body fields declared first are
     * not parameters and stay null.
     */
    private Appointment(AllDayEvent allDayEvent,
                        Attendees attendees,
                        Body body,
                        BodyTruncated bodyTruncated,
                        BusyStatus busyStatus,
                        Categories categories,
                        DtStamp dtStamp,
                        EndTime endTime,
                        Exceptions exceptions,
                        Location location,
                        MeetingStatus meetingStatus,
                        OrganizerEmail organizerEmail,
                        OrganizerName organizerName,
                        CalendarRecurrence recurrence,
                        Reminder reminderMinsBefore,
                        Sensitivity sensitivity,
                        StartTime startTime,
                        Subject subject,
                        TimeZone timeZone,
                        UID uid,
                        ResponseRequested responseRequested,
                        AppointmentReplyTime appointmentReplyTime,
                        ResponseType responseType,
                        DisallowNewTimeProposal disallowNewTimeProposal,
                        OnlineMeetingConfLink onlineMeetingConfLink,
                        OnlineMeetingExternalLink onlineMeetingExternalLink) {

        this.allDayEvent = allDayEvent;
        this.attendees = attendees;
        this.body = body;
        this.bodyTruncated = bodyTruncated;
        this.busyStatus = busyStatus;
        this.categories = categories;
        this.dtStamp = dtStamp;
        this.endTime = endTime;
        this.exceptions = exceptions;
        this.location = location;
        this.meetingStatus = meetingStatus;
        this.organizerEmail = organizerEmail;
        this.organizerName = organizerName;
        this.recurrence = recurrence;
        this.reminderMinsBefore = reminderMinsBefore;
        this.sensitivity = sensitivity;
        this.startTime = startTime;
        this.subject = subject;
        this.timeZone = timeZone;
        this.uid = uid;
        this.responseRequested = responseRequested;
        this.appointmentReplyTime = appointmentReplyTime;
        this.responseType = responseType;
        this.disallowNewTimeProposal = disallowNewTimeProposal;
        this.onlineMeetingConfLink = onlineMeetingConfLink;
        this.onlineMeetingExternalLink = onlineMeetingExternalLink;
    }

    /**
     * Takes attendees, categories, exceptions and recurrence as ready objects and the rest as
     * strings, and delegates with null for the response requested, reply time, response type,
     * new-time-proposal and both online meeting link values.
     */
    public static Appointment fromStrings(String allDayEventXml,
                                          Attendees attendees,
                                          String bodyXml,
                                          String busyStatusXml,
                                          Categories categories,
                                          String dtStampXml,
                                          String endTimeXml,
                                          Exceptions exceptions,
                                          String locationXml,
                                          String meetingStatusXml,
                                          String organizerEmailXml,
                                          String organizerNameXml,
                                          CalendarRecurrence recurrence,
                                          String reminderMinsBeforeXml,
                                          String sensitivityXml,
                                          String startTimeXml,
                                          String subjectXml,
                                          String timeZoneXml,
                                          String uidXml) {
        // Arguments must keep the longer overload's order; the six trailing nulls fill its
        // response and online-meeting parameters.
        return fromStrings(allDayEventXml,
                attendees,
                bodyXml,
                busyStatusXml,
                categories,
                dtStampXml,
                endTimeXml,
                exceptions,
                locationXml,
                meetingStatusXml,
                organizerEmailXml,
                organizerNameXml,
                recurrence,
                reminderMinsBeforeXml,
                sensitivityXml,
                startTimeXml,
                subjectXml,
                timeZoneXml,
                uidXml,
                null,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Parses each string into its element type and rejects the result when any of the six required
     * types is null; the four object arguments are passed through unchanged and never checked.
     */
    public static Appointment fromStrings(String allDayEventXml,
                                          Attendees attendees,
                                          String bodyXml,
                                          String busyStatusXml,
                                          Categories categories,
                                          String dtStampXml,
                                          String endTimeXml,
                                          Exceptions exceptions,
                                          String locationXml,
                                          String meetingStatusXml,
                                          String organizerEmailXml,
                                          String organizerNameXml,
                                          CalendarRecurrence recurrence,
                                          String reminderMinsBeforeXml,
                                          String sensitivityXml,
                                          String startTimeXml,
                                          String subjectXml,
                                          String timeZoneXml,
                                          String uidXml,
                                          String responseRequestedXml,
                                          String appointmentReplyTimeXml,
                                          String responseTypeXml,
                                          String disallowNewTimeProposalXml,
                                          String onlineMeetingConfLinkXml,
                                          String onlineMeetingExternalLinkXml) {
        // Every string is parsed before any check, so all these calls run even when a required
        // value has already come out null.
        AllDayEvent allDayEvent = AllDayEvent.parse(allDayEventXml);
        Body body = Body.parse(bodyXml);
        BusyStatus busyStatus = BusyStatus.parse(busyStatusXml);
        // Some types use create and others parse, as each type provides; none of these results is
        // checked except the six tested below.
        DtStamp dtStamp = DtStamp.create(dtStampXml);
        EndTime endTime = EndTime.create(endTimeXml);
        Location location = Location.create(locationXml);
        MeetingStatus meetingStatus = MeetingStatus.parse(meetingStatusXml);
        OrganizerEmail organizerEmail = OrganizerEmail.create(organizerEmailXml);
        OrganizerName organizerName = OrganizerName.create(organizerNameXml);
        Reminder reminderMinsBefore = Reminder.parse(reminderMinsBeforeXml);
        Sensitivity sensitivity = Sensitivity.parse(sensitivityXml);
        StartTime startTime = StartTime.parse(startTimeXml);
        Subject subject = Subject.create(subjectXml);
        TimeZone timeZone = TimeZone.parse(timeZoneXml);
        UID uid = UID.create(uidXml);
        ResponseRequested responseRequested = ResponseRequested.parse(responseRequestedXml);
        AppointmentReplyTime appointmentReplyTime = AppointmentReplyTime.parse(appointmentReplyTimeXml);
        ResponseType responseType = ResponseType.parse(responseTypeXml);
        DisallowNewTimeProposal disallowNewTimeProposal = DisallowNewTimeProposal.parse(disallowNewTimeProposalXml);
        OnlineMeetingConfLink onlineMeetingConfLink = OnlineMeetingConfLink.parse(onlineMeetingConfLinkXml);
        OnlineMeetingExternalLink onlineMeetingExternalLink = OnlineMeetingExternalLink.parse(onlineMeetingExternalLinkXml);

        // Only these six results are required; for example, if StartTime.parse yields null for its
        // input while the other five are non-null, the whole call still logs and returns null,
        // whereas a null subject or location is accepted.
        if (busyStatus == null ||
                dtStamp == null ||
                endTime == null ||
                sensitivity == null ||
                startTime == null ||
                timeZone == null) {
            // The message shows the six raw input strings rather than the parsed results, so an
            // input that was present but did not parse appears with its original text.
            System.err.println(String.format("Required: BusyStatus[%s], DtStamp[%s], EndTime[%s], Sensitivity[%s], StartTime[%s], Timezone[%s]",
                    busyStatusXml,
                    dtStampXml,
                    endTimeXml,
                    sensitivityXml,
                    startTimeXml,
                    timeZoneXml));
            // Returning null is the only failure signal besides the stderr line, so callers must
            // check for it before using the result.
            return null;
        }

        return new Appointment(
                allDayEvent,
                attendees,
                body,
                null, // bodyTruncated
                busyStatus,
                categories,
                dtStamp,
                endTime,
                exceptions,
                location,
                meetingStatus,
                organizerEmail,
                organizerName,
                recurrence,
                reminderMinsBefore,
                sensitivity,
                startTime,
                subject,
                timeZone,
                uid,
                responseRequested,
                appointmentReplyTime,
                responseType,
                disallowNewTimeProposal,
                onlineMeetingConfLink,
                onlineMeetingExternalLink);
    }

    /**
     * Reads an Appointment from a received element without checking required fields, so any field,
     * including the six that fromStrings requires, may be null. A child whose name matches no
     * branch is ignored, and a repeated name overwrites the earlier value.
     */
    public static Appointment parse(Element childElement) {
        Appointment retval = new Appointment();

        // The child count is read once before the loop, and the cast requires every child to be an
        // element node.
        for (int idx = 0, loop = childElement.getChildCount(); idx < loop; idx++) {
            Element child = (Element) childElement.getChild(idx);
            String key = child.getName();

            // Attachments and the base body are recognised by their own matchers
            if (Attachments.matches(child)) {
                retval.bodyData = Attachments.parse(child);
            } else if (com.rentebex.motorola.mail.engine.a.a.body.Body.matches(child)) {
                retval.bodyPreference = com.rentebex.motorola.mail.engine.a.a.body.Body.parse(child);
            } else if (key.equals("NativeBodyType")) {
                retval.nativeBodyType = NativeBodyType.parse(child);
            } else if (key.equals("AllDayEvent")) {
                // Nested elements go through each type's element parser, named fromXml, parseNode
                // or parse by type, rather than the string parsers used by fromStrings.
                retval.allDayEvent = AllDayEvent.fromXml(child);
            } else if (key.equals("Attendees")) {
                retval.attendees = Attendees.fromXml(child);
            } else if (key.equals("Body")) {
                retval.body = Body.parseNode(child);
            } else if (key.equals("BodyTruncated")) {
                retval.bodyTruncated = BodyTruncated.parseNode(child);
            } else if (key.equals("BusyStatus")) {
                retval.busyStatus = BusyStatus.parseNode(child);
            } else if (key.equals("Categories")) {
                retval.categories = Categories.parseNode(child);
            } else if (key.equals("DTStamp")) {
                // The tag is matched as DTStamp, and equals is case-sensitive, so a child spelled
                // DtStamp would be skipped.
                retval.dtStamp = DtStamp.fromXml(child);
            } else if (key.equals("EndTime")) {
                retval.endTime = EndTime.fromXml(child);
            } else if (key.equals("Exceptions")) {
                retval.exceptions = Exceptions.fromXml(child);
            } else if (key.equals("Location")) {
                retval.location = Location.fromXml(child);
            } else if (key.equals("MeetingStatus")) {
                retval.meetingStatus = MeetingStatus.parseNode(child);
            } else if (key.equals("Organizer_Email")) {
                // Organizer and reminder tags are matched with their underscores, exactly as
                // written here.
                retval.organizerEmail = OrganizerEmail.fromXml(child);
            } else if (key.equals("Organizer_Name")) {
                retval.organizerName = OrganizerName.fromXml(child);
            } else if (key.equals("Recurrence")) {
                retval.recurrence = CalendarRecurrence.fromXml(child);
            } else if (key.equals("Reminder_MinsBefore")) {
                retval.reminderMinsBefore = Reminder.fromXml(child);
            } else if (key.equals("Sensitivity")) {
                retval.sensitivity = Sensitivity.fromXml(child);
            } else if (key.equals("StartTime")) {
                retval.startTime = StartTime.parseNode(child);
            } else if (key.equals("Subject")) {
                retval.subject = Subject.fromXml(child);
            } else if (key.equals("TimeZone")) {
                retval.timeZone = TimeZone.fromXml(child);
            } else if (key.equals("UID")) {
                retval.uid = UID.fromXml(child);
            } else if (key.equals("ResponseRequested")) {
                retval.responseRequested = ResponseRequested.parseNode(child);
            } else if (key.equals("AppointmentReplyTime")) {
                retval.appointmentReplyTime = AppointmentReplyTime.parseNode(child);
            } else if (key.equals("ResponseType")) {
                retval.responseType = ResponseType.fromXml(child);
            } else if (key.equals("DisallowNewTimeProposal")) {
                retval.disallowNewTimeProposal = DisallowNewTimeProposal.fromXml(child);
            } else if (key.equals("OnlineMeetingConfLink")) {
                retval.onlineMeetingConfLink = OnlineMeetingConfLink.parseNode(child);
            } else if (key.equals("OnlineMeetingExternalLink")) {
                retval.onlineMeetingExternalLink = OnlineMeetingExternalLink.parseNode(child);
            }
        }

        // Returned even if no child matched, giving a blank Appointment rather than null.
        return retval;
    }
}
