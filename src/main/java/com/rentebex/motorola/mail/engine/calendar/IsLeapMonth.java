/*
 * Wraps a leap-month integer parsed from text and written only for protocol versions V14_0 and
 * later. Any integer is accepted, not just 0 or 1. Non-numeric text, including the empty string
 * from a childless node, is logged and yields null. Unlike its siblings the constructor is public,
 * so callers can also build one directly from an int.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class IsLeapMonth extends IntegerElement
		implements CalendarTypes
{
	public IsLeapMonth(int value) { super(value); }

	public static IsLeapMonth parse(final String value) {
		IsLeapMonth isLeapMonth = null;
		if (value != null) {
			try {
				isLeapMonth = new IsLeapMonth(Integer.parseInt(value));
			} catch (NumberFormatException nfe) {
				System.err.println("Invalid value: " + value);
			}
		}
		return isLeapMonth;
	}

	/** Used by DOM parsers. */
	public static IsLeapMonth parseNode(org.kxml2.kdom.Element node) {
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}

	@Override
	public StringBuffer appendValue(
			final StringBuffer buffer,
			final ElementType parent,
			final ElementType[] child,
			final ProtocolVersion version,
			final AppendContext context)
	{
		// Below V14_0 the buffer comes back unchanged and nothing is written.
		return (version.compareTo(ProtocolVersion.V14_0) < 0
				? buffer
				: super.appendValue(buffer, parent, child, version, context));
	}

	@Override
	public ElementType getProperty() {
		return CALENDAR;
	}

	@Override
	public String getPropertyName() {
		return "IsLeapMonth";
	}
}
