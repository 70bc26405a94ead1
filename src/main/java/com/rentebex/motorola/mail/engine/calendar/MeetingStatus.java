/*
 * Maps the numeric meeting-status codes 0, 1, 3, 5 and 7 onto five shared constants that callers
 * compare by reference. parse returns null silently for a null string. It logs and returns null
 * for any other number or for non-numeric text. parseNode supplies the node's first child as text,
 * or the empty string, which fails parsing.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class MeetingStatus extends EnumProperty
		implements CalendarTypes
{
	public static final MeetingStatus NOT_MEETING = new MeetingStatus(0, "Is not a meeting.");
	public static final MeetingStatus MEETING = new MeetingStatus(1, "Is a meeting.");
	public static final MeetingStatus MEETING_RECEIVED =
			new MeetingStatus(3, "Meeting received.");
	public static final MeetingStatus MEETING_CANCELED =
			new MeetingStatus(5, "Meeting is canceled.");
	public static final MeetingStatus MEETING_CANCELED_AND_RECEIVED =
			new MeetingStatus(7, "Meeting is canceled and received.");

	private MeetingStatus(final int value, final String name) { super(value, name); }

	// Used by DOM parsers.
	public static MeetingStatus parse(String v) {
		MeetingStatus meetingStatus = null;

		if (v != null) {
			try {
				// Codes 2, 4, 6 and anything above 7 have no case. For example "2" gives null plus
				// an error line, while "5" gives MEETING_CANCELED.
				switch (Integer.parseInt(v)) {
					case 0: meetingStatus = NOT_MEETING; break;
					case 1: meetingStatus = MEETING; break;
					case 3: meetingStatus = MEETING_RECEIVED; break;
					case 5: meetingStatus = MEETING_CANCELED; break;
					case 7: meetingStatus = MEETING_CANCELED_AND_RECEIVED; break;
				}
			} catch (NumberFormatException nfe) {}

			if (meetingStatus == null) {
				System.err.println("Invalid MeetingStatus: " + v);
			}
		}

		return meetingStatus;
	}

	/** Used by DOM parsers. */
	public static MeetingStatus parseNode(org.kxml2.kdom.Element node) {
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}

	@Override
	public ElementType getProperty() {
		return CALENDAR;
	}

	@Override
	public String getPropertyName() {
		return "MeetingStatus";
	}
}
