/*
 * Collects the fields of one recurrence exception into an immutable element, built either from raw
 * strings by create or from a DOM node by parseNode. Both paths end in the private constructor,
 * which assigns each field and passes it to the inherited _validate. create requires an
 * ExceptionStartTime and never sets bodyTruncated, appointmentReplyTime or responseType. parseNode
 * requires nothing and leaves any field whose tag is absent as null.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class ExceptionEntry extends ArrayProperty implements CalendarTypes {
    public final AllDayEvent allDayEvent;
    public final Body body;
    public final BodyTruncated bodyTruncated;
    /**
     * Typed with the Body class from the a.a.body package rather than this package's Body; both
     * create and parseNode fill it through that class.
     */
    public final com.rentebex.motorola.mail.engine.a.a.body.Body originalDate;
    public final BusyStatus busyStatus;
    public final Categories categories;
    public final DtStamp dtStamp;
    public final EndTime endTime;
    public final ExceptionIsDeleted exceptionIsDeleted;
    public final ExceptionStartTime exceptionStartTime;
    public final Location location;
    public final Sensitivity sensitivity;
    /**
     * Named reminderMinsBefore but typed Reminder; parseNode fills it from the Reminder_MinsBefore
     * tag.
     */
    public final Reminder reminderMinsBefore;
    public final StartTime startTime;
    public final Subject subject;
    public final MeetingStatus meetingStatus;
    public final AppointmentReplyTime appointmentReplyTime;
    public final ResponseType responseType;

    private ExceptionEntry(
            final ExceptionIsDeleted exceptionIsDeleted,
            final AllDayEvent allDayEvent,
            final Body body,
            final BodyTruncated bodyTruncated,
            final com.rentebex.motorola.mail.engine.a.a.body.Body originalDate,
            final BusyStatus busyStatus,
            final Categories categories,
            final DtStamp dtStamp,
            final EndTime endTime,
            final ExceptionStartTime exceptionStartTime,
            final Location location,
            final Sensitivity sensitivity,
            final Reminder reminderMinsBefore,
            final StartTime startTime,
            final Subject subject,
            final MeetingStatus meetingStatus,
            final AppointmentReplyTime appointmentReplyTime,
            final ResponseType responseType)
    {
        // Each field is set and then validated before the next, so checks run in this order rather
        // than the parameter order.
        this.exceptionIsDeleted = exceptionIsDeleted;
        _validate(exceptionIsDeleted);
        this.dtStamp = dtStamp;
        _validate(dtStamp);
        this.startTime = startTime;
        _validate(startTime);
        this.subject = subject;
        _validate(subject);
        this.location = location;
        _validate(location);
        this.endTime = endTime;
        _validate(endTime);
        this.bodyTruncated = bodyTruncated;
        _validate(bodyTruncated);
        this.body = body;
        _validate(body);
        this.originalDate = originalDate;
        _validate(originalDate);
        this.categories = categories;
        _validate(categories);
        this.sensitivity = sensitivity;
        _validate(sensitivity);
        this.exceptionStartTime = exceptionStartTime;
        _validate(exceptionStartTime);
        this.busyStatus = busyStatus;
        _validate(busyStatus);
        this.allDayEvent = allDayEvent;
        _validate(allDayEvent);
        this.reminderMinsBefore = reminderMinsBefore;
        _validate(reminderMinsBefore);
        this.meetingStatus = meetingStatus;
        _validate(meetingStatus);
        this.appointmentReplyTime = appointmentReplyTime;
        _validate(appointmentReplyTime);
        this.responseType = responseType;
        _validate(responseType);
    }

    /**
     * Builds an entry from raw strings, except categories, which is passed in already built and
     * stored as given.
     */
    public static ExceptionEntry create(
            final String exceptionIsDeleted,
            final String allDayEvent,
            final String body,
            final String originalDate,
            final String busyStatus,
            final Categories categories,
            final String dtStamp,
            final String endTime,
            final String exceptionStartTime,
            final String location,
            final String sensitivity,
            final String reminderMinsBefore,
            final String startTime,
            final String subject,
            final String meetingStatus)
    {
        ExceptionEntry exceptionEntry = null;
        // The Body, BusyStatus, StartTime and MeetingStatus parsers shown return null for a null
        // string, and BusyStatus and MeetingStatus also return null for unknown codes. A null
        // simply leaves that field empty.
        final ExceptionIsDeleted _exceptionIsDeleted = ExceptionIsDeleted.parse(exceptionIsDeleted);
        final AllDayEvent _allDayEvent = AllDayEvent.parse(allDayEvent);
        final Body _body = Body.parse(body);
        // Built from both the originalDate string and the body string, so the body text is read
        // twice: once for the plain Body and once here.
        final com.rentebex.motorola.mail.engine.a.a.body.Body _originalDate =
                com.rentebex.motorola.mail.engine.a.a.body.Body.create(originalDate, body);
        final BusyStatus _busyStatus = BusyStatus.parse(busyStatus);
        final DtStamp _dtStamp = DtStamp.create(dtStamp);
        final EndTime _endTime = EndTime.create(endTime);
        final ExceptionStartTime _exceptionStartTime = ExceptionStartTime.create(exceptionStartTime);
        final Location _location = Location.create(location);
        final Sensitivity _sensitivity = Sensitivity.parse(sensitivity);
        final Reminder _reminderMinsBefore = Reminder.parse(reminderMinsBefore);
        final StartTime _startTime = StartTime.parse(startTime);
        final Subject _subject = Subject.create(subject);
        final MeetingStatus _meetingStatus = MeetingStatus.parse(meetingStatus);

        // Only ExceptionStartTime gates construction; every other field may be null.
        if (_exceptionStartTime != null) {
            // bodyTruncated, appointmentReplyTime and responseType are passed as null because
            // create has no inputs for them.
            exceptionEntry = new ExceptionEntry(_exceptionIsDeleted, _allDayEvent, _body, null, _originalDate,
                    _busyStatus, categories, _dtStamp, _endTime, _exceptionStartTime, _location, _sensitivity,
                    _reminderMinsBefore, _startTime, _subject, _meetingStatus, null, null);
        } else {
            System.err.println(String.format("Required: ExceptionStartTime[%s]", _exceptionStartTime));
        }
        return exceptionEntry;
    }

    /**
     * Reads every field from child tags, including the three that create cannot set.
     */
    public static ExceptionEntry parseNode(final org.kxml2.kdom.Element node) {
        ExceptionIsDeleted exceptionIsDeleted = null;
        AllDayEvent allDayEvent = null;
        com.rentebex.motorola.mail.engine.a.a.body.Body originalDate = null;
        Body body = null;
        BodyTruncated bodyTruncated = null;
        BusyStatus busyStatus = null;
        Categories categories = null;
        DtStamp dtStamp = null;
        EndTime endTime = null;
        ExceptionStartTime exceptionStartTime = null;
        Location location = null;
        Sensitivity sensitivity = null;
        Reminder reminderMinsBefore = null;
        StartTime startTime = null;
        Subject subject = null;
        MeetingStatus meetingStatus = null;
        AppointmentReplyTime appointmentReplyTime = null;
        ResponseType responseType = null;
        int count = node.getChildCount();

        // Each child is cast to an element and tested against the tags in this order. The first
        // match wins, unknown tags are skipped, and a repeated tag replaces the earlier value.
        for (int i = 0; i < count; i++) {
            final org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
            final String tag = child.getName();

            if (tag.equals("Exception_IsDeleted"))
                exceptionIsDeleted = ExceptionIsDeleted.fromXml(child);
            else if (tag.equals("AllDayEvent"))
                allDayEvent = AllDayEvent.parseNode(child);
            else if (com.rentebex.motorola.mail.engine.a.a.body.Body.matches(child))
                originalDate = com.rentebex.motorola.mail.engine.a.a.body.Body.parse(child);
            else if (tag.equals("Body"))
                body = Body.parseNode(child);
            else if (tag.equals("BodyTruncated"))
                bodyTruncated = BodyTruncated.parseNode(child);
            else if (tag.equals("BusyStatus"))
                busyStatus = BusyStatus.parseNode(child);
            else if (tag.equals("Categories"))
                categories = Categories.parseNode(child);
            else if (tag.equals("DTStamp"))
                dtStamp = DtStamp.fromXml(child);
            else if (tag.equals("EndTime"))
                endTime = EndTime.fromXml(child);
            else if (tag.equals("Exception_StartTime"))
                exceptionStartTime = ExceptionStartTime.fromXml(child);
            else if (tag.equals("Location"))
                location = Location.fromXml(child);
            else if (tag.equals("Sensitivity"))
                sensitivity = Sensitivity.fromXml(child);
            else if (tag.equals("Reminder_MinsBefore"))
                reminderMinsBefore = Reminder.fromXml(child);
            else if (tag.equals("StartTime"))
                startTime = StartTime.parseNode(child);
            else if (tag.equals("Subject"))
                subject = Subject.fromXml(child);
            else if (tag.equals("MeetingStatus"))
                meetingStatus = MeetingStatus.parseNode(child);
            else if (tag.equals("AppointmentReplyTime"))
                appointmentReplyTime = AppointmentReplyTime.parseNode(child);
            else if (tag.equals("ResponseType"))
                responseType = ResponseType.fromXml(child);
        }

        // No field is required here, so a node with no recognised children yields an entry with
        // every field null, including exceptionStartTime.
        return new ExceptionEntry(exceptionIsDeleted, allDayEvent, body, bodyTruncated, originalDate,
                busyStatus, categories, dtStamp, endTime, exceptionStartTime, location, sensitivity,
                reminderMinsBefore, startTime, subject, meetingStatus, appointmentReplyTime, responseType);
    }

    @Override
    public ElementType getProperty() {
        return CALENDAR;
    }

    @Override
    public String getPropertyName() {
        // Reports Exception as the property name rather than the class name.
        return "Exception";
    }
}
