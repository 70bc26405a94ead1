/*
 * Maps the numeric attendee type of a calendar item to one of three shared constants. parseNode
 * feeds the node's first text child to parse, which picks the constant by its number.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Attendee type: required, optional or resource.
 */
public final class AttendeeType extends EnumProperty
		implements CalendarTypes
{
	/**
	 * These are shared instances, so parsed values can be compared with == against these
	 * constants.
	 */
	public static final AttendeeType REQUIRED = new AttendeeType(1, "Required");
	public static final AttendeeType OPTIONAL = new AttendeeType(2, "Optional");
	public static final AttendeeType RESOURCE = new AttendeeType(3, "Resource");

	private AttendeeType(final int value, final String name) { super(value, name); }

	/** Unknown or non-numeric text is logged and gives null; null gives null. */
	public static AttendeeType parse(final String v) {
		AttendeeType attendeeType = null;

		if (v != null) {
			try {
				// Any number outside 1 to 3 matches no case and leaves attendeeType null, so "4"
				// and "x" both reach the log line below.
				switch (Integer.parseInt(v)) {
					case 1: attendeeType = REQUIRED; break;
					case 2: attendeeType = OPTIONAL; break;
					case 3: attendeeType = RESOURCE; break;
				}
			} catch (NumberFormatException nfe) {}

			if (attendeeType == null) {
				System.err.println("Invalid AttendeeType: " + v);
			}
		}

		return attendeeType;
	}

	/** Used by DOM parsers. */
	public static AttendeeType parseNode(org.kxml2.kdom.Element node) {
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}

	@Override
	public ElementType getProperty() {
		return CALENDAR;
	}

	@Override
	public String getPropertyName() {
		return "AttendeeType";
	}
}
