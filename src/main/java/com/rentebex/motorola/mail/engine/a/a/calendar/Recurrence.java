/*
 * Represents one recurrence rule as a group of optional properties, built by read from the child
 * nodes of an element whose tags all carry a Recurrence_ prefix. read dispatches each known child
 * to its property type's reader, and the public constructor stores every value in a public final
 * field and registers it with addProperty.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

/**
 * Defines a recurrence rule
 */
public final class Recurrence extends ArrayProperty implements IcalProperty {
	
	public final RecurrenceType recurrenceType;
	public final RecurrenceInterval recurrenceInterval;
	public final RecurrenceOccurrences recurrenceOccurrences;
	public final RecurrenceUntil recurrenceUntil;
	public final RecurrenceDayOfWeek dayOfWeek;
	public final RecurrenceDayOfMonth dayOfMonth;
	public final RecurrenceWeekOfMonth weekOfMonth;
	public final MonthOfYear monthOfYear;

	/**
	 * Parameter order is type, occurrences, interval, then the day, week, month and until values,
	 * but properties are registered as type, interval, occurrences, until, day of week, day of
	 * month, week of month, month of year, which sets the order of the stored list.
	 */
	public Recurrence(RecurrenceType type,
			RecurrenceOccurrences occurrences,
			RecurrenceInterval interval,
			RecurrenceDayOfWeek dayOfWeek,
			RecurrenceDayOfMonth dayOfMonth,
			RecurrenceWeekOfMonth weekOfMonth,
			MonthOfYear monthOfYear,
			RecurrenceUntil until ) {

		this.recurrenceType = type;
		this.addProperty(type);

		this.recurrenceInterval = interval;
		this.addProperty(interval);

		this.recurrenceOccurrences = occurrences;
		this.addProperty(occurrences);
	    
		this.recurrenceUntil = until;
		this.addProperty(until);

		this.dayOfWeek = dayOfWeek;
		this.addProperty(dayOfWeek);

		this.dayOfMonth = dayOfMonth;	
		this.addProperty(dayOfMonth);
		
		this.weekOfMonth = weekOfMonth;
		this.addProperty(weekOfMonth);
		
		this.monthOfYear = monthOfYear;
		this.addProperty(monthOfYear);
	}

	public static Recurrence read(Element paramNode) {

		RecurrenceType recurrenceType = null;
		RecurrenceInterval recurrenceInterval = null;
		RecurrenceOccurrences recurrenceOccurrences = null;
		RecurrenceUntil recurrenceUntil = null;
		RecurrenceDayOfWeek dayOfWeek = null;
		RecurrenceDayOfMonth dayOfMonth = null;
		RecurrenceWeekOfMonth weekOfMonth = null;
		MonthOfYear monthOfYear = null; 

		// Tags must match exactly, including the Recurrence_ prefix and case; unknown tags are
		// skipped, a repeated tag keeps the later value, and missing ones stay null. Only the type
		// goes through RecurrenceType.read, which logs and returns null for numbers with no
		// constant, such as 4.
		for (int i = 0, len =  paramNode.getChildCount(); i < len; i++) {
			Element child = (Element) paramNode.getChild(i);
			String tag = child.getName();

			if (tag.equals("Recurrence_Type")) {
				recurrenceType = RecurrenceType.read(child);
			}			
			else if (tag.equals("Recurrence_Occurrences")) {
				recurrenceOccurrences = RecurrenceOccurrences.fromNode(child);
			}			
			else if (tag.equals("Recurrence_Interval"))
				recurrenceInterval = RecurrenceInterval.fromNode(child);
			else if (tag.equals("Recurrence_DayOfWeek"))
				dayOfWeek = RecurrenceDayOfWeek.fromNode(child);
			else if (tag.equals("Recurrence_DayOfMonth"))
				dayOfMonth = RecurrenceDayOfMonth.fromNode(child);
			else if (tag.equals("Recurrence_WeekOfMonth"))
				weekOfMonth = RecurrenceWeekOfMonth.fromNode(child);
			else if (tag.equals("Recurrence_MonthOfYear"))
				monthOfYear = MonthOfYear.fromNode(child);
			else if (tag.equals("Recurrence_Until"))
				recurrenceUntil = RecurrenceUntil.fromNode(child);
		}

		// Arguments are passed in the constructor's parameter order, where occurrences precedes
		// interval, not in the order the fields are declared.
		return new Recurrence(recurrenceType,
								recurrenceOccurrences,
								recurrenceInterval,
								dayOfWeek,
								dayOfMonth,
								weekOfMonth,
								monthOfYear,
								recurrenceUntil);
	}

	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "Recurrence"; }

}
