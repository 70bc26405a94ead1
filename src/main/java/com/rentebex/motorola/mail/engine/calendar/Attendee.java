/*
 * Models one calendar attendee as a name, email, status and type, built either from two strings by
 * create or from a DOM node by parseNode. Both paths end in the private constructor, which assigns
 * each field and passes it to the inherited _validate. create demands both name and email and
 * never sets status or type. parseNode accepts whatever child tags it finds and leaves the rest
 * null.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class Attendee extends ArrayProperty implements CalendarTypes {
    public final AttendeeName name;
    public final AttendeeEmail email;
    public final AttendeeStatus status;
    public final AttendeeType type;

    private Attendee(
            final AttendeeName name,
            final AttendeeEmail email,
            final AttendeeStatus status,
            final AttendeeType type)
    {
        // Fields are set and validated one at a time in this order, email first, which is not the
        // parameter order.
        this.email = email;
        _validate(email);
        this.name = name;
        _validate(name);
        this.status = status;
        _validate(status);
        this.type = type;
        _validate(type);
    }

    /**
     * If either wrapper comes back null, both raw inputs are printed to standard error and null is
     * returned; otherwise status and type stay null.
     */
    public static Attendee create(final String name, final String email) {
        Attendee attendee = null;
        AttendeeName _name = AttendeeName.create(name);
        AttendeeEmail _email = AttendeeEmail.create(email);

        if ((_name == null) || (_email == null)) {
            System.err.println(String.format("Required: AttendeeName[%s], AttendeeEmail[%s]", name, email));
        } else {
            attendee = new Attendee(_name, _email, null, null);
        }
        return attendee;
    }

    static Attendee parseNode(final org.kxml2.kdom.Element node) {
        AttendeeType type = null;
        AttendeeStatus status = null;
        AttendeeEmail email = null;
        AttendeeName name = null;
        final int count = node.getChildCount();

        // Every child is cast to an element and dispatched by tag name; unknown tags are skipped,
        // and a repeated tag overwrites the earlier value.
        for (int i = 0; i < count; ++i) {
            final org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
            final String tag = child.getName();

            if (tag.equals("Attendee_Name")) {
                name = AttendeeName.fromXml(child);
            } else if (tag.equals("Attendee_Email")) {
                email = AttendeeEmail.fromXml(child);
            } else if (tag.equals("Attendee_Status")) {
                status = AttendeeStatus.parseNode(child);
            } else if (tag.equals("Attendee_Type")) {
                type = AttendeeType.parseNode(child);
            }
        }

        // No field is required here, so a node with no recognised children still yields an
        // Attendee with all four fields null.
        return new Attendee(name, email, status, type);
    }

    @Override
    public ElementType getProperty() {
        return CALENDAR;
    }

    @Override
    public String getPropertyName() {
        return "Attendee";
    }
}
