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
				allDayEvent = new AllDayEvent(Integer.parseInt(value) != 0);
			} catch (NumberFormatException nfe) {
				System.err.println("Invalid value: " + value);
			}
		}
		return allDayEvent;
	}

	/** Used by DOM parsers. */
	public static AllDayEvent parseNode(org.b.b.b node) {
		return parse(node.e() > 0 ? (String)node.f(0) : "");
	}

	public static AllDayEvent fromXml(org.b.b.b node) {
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
