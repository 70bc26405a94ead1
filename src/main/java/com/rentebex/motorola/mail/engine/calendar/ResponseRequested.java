/*
 * Represents a response-requested flag read from integer text and written only for protocol
 * versions V14_0 and later. Any non-zero integer means true, so "1" and "-1" both give true and
 * "0" gives false.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class ResponseRequested extends BooleanElement
		implements CalendarTypes
{
	private ResponseRequested(final boolean value) { super(value); }

	public static ResponseRequested parse(final String value) {
		ResponseRequested responseRequested = null;
		if (value != null) {
			try {
				// Non-numeric text throws NumberFormatException here; this includes the empty
				// string from a childless node. The exception is logged and the result stays null.
				responseRequested =	new ResponseRequested(Integer.parseInt(value) != 0);
			} catch (NumberFormatException nfe) {
				System.err.println("Invalid value: " + value);
			}
		}
		return responseRequested;
	}

	/** Used by DOM parsers. */
	public static ResponseRequested parseNode(org.kxml2.kdom.Element node) {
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
		// Versions older than V14_0 append nothing and return the same buffer.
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
		return "ResponseRequested";
	}
}
