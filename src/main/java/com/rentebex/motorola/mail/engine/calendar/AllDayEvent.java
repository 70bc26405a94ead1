/*
 * Wraps the all-day flag of a calendar item as a boolean element and builds it from text or from a
 * parsed node. parseNode and fromXml both route the node's first text child into parse.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * All-day flag of a calendar item or exception.
 */
public final class AllDayEvent extends BooleanElement
		implements CalendarTypes
{
	private AllDayEvent(final boolean value) { super(value); }

	/**
	 * Any non-zero integer means true. Non-numeric text is logged and gives null; null gives null.
	 */
	public static AllDayEvent parse(final String value) {
		AllDayEvent allDayEvent = null;
		if (value != null) {
			try {
				// 0 gives false and any other integer gives true, so "1", "2" and "-1" all give
				// true, while "true" or "" throws and yields null.
				allDayEvent = new AllDayEvent(Integer.parseInt(value) != 0);
			} catch (NumberFormatException nfe) {
				System.err.println("Invalid value: " + value);
			}
		}
		return allDayEvent;
	}

	/** Used by DOM parsers. */
	public static AllDayEvent parseNode(org.kxml2.kdom.Element node) {
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}

	public static AllDayEvent fromXml(org.kxml2.kdom.Element node) {
		return parseNode(node);
	}

	@Override
	public ElementType getProperty() {
		return CALENDAR;
	}

	@Override
	public String getPropertyName() {
		return "AllDayEvent";
	}
}
