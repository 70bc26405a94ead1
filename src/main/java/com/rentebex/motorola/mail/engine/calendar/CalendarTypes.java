package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Implementing this gives each calendar element the calendarProperty constant without
 * qualification.
 */
interface CalendarTypes
{
	/** {@linkplain ElementType Property type} for any element in the <b>Calendar namespace</b>. */
	public static final ElementType calendarProperty = ElementType.CAL;

	/** The same namespace, under the name most elements use. */
	public static final ElementType CALENDAR = calendarProperty;
}
