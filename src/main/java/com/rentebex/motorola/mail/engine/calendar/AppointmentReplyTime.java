/*
 * Wraps an appointment reply-time date string as a calendar element that is written only for
 * protocol versions V14_0 and later. parse maps null to null, and parseNode passes the node's
 * first child as text. A node with no children therefore yields an element holding the empty
 * string rather than null.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class AppointmentReplyTime extends DateElement
		implements CalendarTypes
{
	private AppointmentReplyTime(String value) { super(value); }

	public static AppointmentReplyTime parse(final String value) {
		return (value == null ? null : new AppointmentReplyTime(value));
	}

	/** Used by DOM parsers. */
	public static AppointmentReplyTime parseNode(org.kxml2.kdom.Element node) {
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
		// Any version below V14_0 gets the same buffer back with nothing appended; from V14_0 on,
		// the superclass writes the value.
		return (version.compareTo(ProtocolVersion.V14_0) < 0
				? buffer
				: super.appendValue(buffer, parent, children, version, context));
	}

	@Override
	public ElementType getProperty() {
		return CALENDAR;
	}

	@Override
	public String getPropertyName() {
		return "AppointmentReplyTime";
	}
}
