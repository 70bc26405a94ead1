/*
 * Maps month numbers 1 through 12 onto twelve shared constants and limits that mapping to yearly
 * recurrences. parseForRecurrence checks the recurrence type first and only then calls the
 * package-private parse. parseNode skips the type check and parses the node's first child
 * directly. Each path returns null rather than throwing for bad input, logging the offending value
 * or type.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class RecurrenceMonthOfYear extends EnumProperty
		implements CalendarTypes
{
	public static final RecurrenceMonthOfYear JANUARY = new RecurrenceMonthOfYear(1, "January");
	public static final RecurrenceMonthOfYear FEBRUARY = new RecurrenceMonthOfYear(2, "February");
	public static final RecurrenceMonthOfYear MARCH = new RecurrenceMonthOfYear(3, "March");
	public static final RecurrenceMonthOfYear APRIL = new RecurrenceMonthOfYear(4, "April");
	public static final RecurrenceMonthOfYear MAY = new RecurrenceMonthOfYear(5, "May");
	public static final RecurrenceMonthOfYear JUNE = new RecurrenceMonthOfYear(6, "June");
	public static final RecurrenceMonthOfYear JULY = new RecurrenceMonthOfYear(7, "July");
	public static final RecurrenceMonthOfYear AUGUST = new RecurrenceMonthOfYear(8, "August");
	public static final RecurrenceMonthOfYear SEPTEMBER = new RecurrenceMonthOfYear(9, "September");
	public static final RecurrenceMonthOfYear OCTOBER = new RecurrenceMonthOfYear(10, "October");
	public static final RecurrenceMonthOfYear NOVEMBER = new RecurrenceMonthOfYear(11, "November");
	public static final RecurrenceMonthOfYear DECEMBER = new RecurrenceMonthOfYear(12, "December");

	private RecurrenceMonthOfYear(int value, String name) { super(value, name); }

	/**
	 * A null month returns null with no message, whatever the type. A non-null month with any type
	 * other than yearly or yearlyNth logs the type and returns null. For example (yearly, "3")
	 * gives MARCH, while (yearlyNth, "13") returns null after parse logs the month.
	 */
	public static RecurrenceMonthOfYear parseForRecurrence(final RecurrenceType type, final String monthOfYear)
	{
		RecurrenceMonthOfYear recurrenceMonthOfYear = null;

		if (monthOfYear != null) {
			if ((type == RecurrenceType.yearly) || (type == RecurrenceType.yearlyNth)) {
				return parse(monthOfYear);
			}
			System.err.println("Invalid RecurrenceType: " + type);
		}
		return recurrenceMonthOfYear;
	}

	// Used by DOM parsers.
	static RecurrenceMonthOfYear parse(String v) {
		RecurrenceMonthOfYear monthOfYear = null;
		if (v != null) {
			try {
				// Zero, negative numbers, values above 12 and non-numeric text all miss the switch
				// and end at the error line below.
				switch (Integer.parseInt(v)) {
				case 1: monthOfYear = JANUARY; break;
				case 2: monthOfYear = FEBRUARY; break;
				case 3: monthOfYear = MARCH; break;
				case 4: monthOfYear = APRIL; break;
				case 5: monthOfYear = MAY; break;
				case 6: monthOfYear = JUNE; break;
				case 7: monthOfYear = JULY; break;
				case 8: monthOfYear = AUGUST; break;
				case 9: monthOfYear = SEPTEMBER; break;
				case 10: monthOfYear = OCTOBER; break;
				case 11: monthOfYear = NOVEMBER; break;
				case 12: monthOfYear = DECEMBER; break;
				}
			} catch(NumberFormatException nfe) {}
			if (monthOfYear == null) {
				System.err.println("Invalid RecurrenceMonthOfYear: " + v);
			}
		}
		return monthOfYear;
	}

	/** Used by DOM parsers. */
	public static RecurrenceMonthOfYear parseNode(org.kxml2.kdom.Element node) {
		// A childless node yields the empty string, which fails parsing, so the result is null
		// after a log line.
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}

	@Override
	public ElementType getProperty() {
		return CALENDAR;
	}

	@Override
	public String getPropertyName() {
		return "Recurrence_MonthOfYear";
	}
}
