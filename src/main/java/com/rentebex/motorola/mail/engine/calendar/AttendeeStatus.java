/*
 * Defines the attendee response codes as shared singleton constants, so callers can compare them
 * by reference. parse maps numeric text onto those constants, and parseNode feeds it the node's
 * first text child. appendValue writes the value only for protocol versions V12_0 and later.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class AttendeeStatus extends EnumProperty
		implements CalendarTypes
{
	public static final AttendeeStatus RESPONSE_UNKNOWN = new AttendeeStatus(0, "Response unknown");
	public static final AttendeeStatus TENTATIVE = new AttendeeStatus(2, "Tentative");
	public static final AttendeeStatus ACCEPT = new AttendeeStatus(3, "Accept");
	public static final AttendeeStatus DECLINE = new AttendeeStatus(4, "Decline");
	public static final AttendeeStatus NOT_RESPONDED = new AttendeeStatus(5, "Not responded");

	private AttendeeStatus(final int value, final String name) { super(value, name); }

	// Used by DOM parsers.
	public static AttendeeStatus parse(final String v) {
		AttendeeStatus attendeeStatus = null;

		if (v != null) {
			try {
				// Only 0, 2, 3, 4 and 5 have cases. Code 1, any other number and non-numeric text
				// all leave the result null and reach the error line below. For example "3" gives
				// ACCEPT, while "1" gives null plus a log line.
				switch (Integer.parseInt(v)) {
					case 0: attendeeStatus = RESPONSE_UNKNOWN; break;
					case 2: attendeeStatus = TENTATIVE; break;
					case 3: attendeeStatus = ACCEPT; break;
					case 4: attendeeStatus = DECLINE; break;
					case 5: attendeeStatus = NOT_RESPONDED; break;
				}
			} catch (NumberFormatException nfe) {}

			if (attendeeStatus == null) {
				System.err.println("Invalid AttendeeStatus: " + v);
			}
		}

		return attendeeStatus;
	}

	/** Used by DOM parsers. */
	public static AttendeeStatus parseNode(org.kxml2.kdom.Element node) {
		// A node with no children passes the empty string, which fails number parsing, so the
		// result is a logged null.
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}

	@Override
	public StringBuffer appendValue(
			final StringBuffer buffer,
			final ElementType parent,
			final ElementType[] children,
			final ProtocolVersion version,
			final AppendContext context)
	{
		// Versions below V12_0 get the buffer back unchanged.
		return (version.compareTo(ProtocolVersion.V12_0) < 0
				? buffer
				: super.appendValue(buffer, parent, children, version, context));
	}

	@Override
	public ElementType getProperty() {
		return CALENDAR;
	}

	@Override
	public String getPropertyName() {
		return "Attendee_Status";
	}
}
