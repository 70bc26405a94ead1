/*
 * Maps the numbers 0, 1, 2, 3, 5 and 6 to six shared RecurrenceType constants, whose private
 * constructor makes them the only instances.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import org.kxml2.kdom.Element;

/**
 * Recurrence type, defines how often it will occur
 */
public final class RecurrenceType extends EnumProperty implements IcalProperty {
	public static final RecurrenceType DAILY = new RecurrenceType(0, "Recurs daily"); 
	public static final RecurrenceType WEEKLY = new RecurrenceType(1, "Recurs weekly");
	public static final RecurrenceType MONTHLY = new RecurrenceType(2, "Recurs monthly");
	public static final RecurrenceType MONTHLY_ON_NTH_DAY = new RecurrenceType(3, "Recurs monthly on the nth day");
	public static final RecurrenceType YEARLY = new RecurrenceType(5, "Recurs yearly");
	public static final RecurrenceType YEARLY_ON_NTH_DAY = new RecurrenceType(6, "Recurs yearly on the nth day");

	private RecurrenceType(int i, String s) {	super(i, s); }

	/**
	 * Any other number, including 4, which has no constant, is logged and gives null.
	 */
	private static RecurrenceType fromValue(int i) {
		switch(i) {
			case 0: return DAILY;
			case 1: return WEEKLY;
			case 2: return MONTHLY;			
			case 3: return MONTHLY_ON_NTH_DAY;			
			case 5: return YEARLY;
			case 6: return YEARLY_ON_NTH_DAY;
			default:
				System.err.println("Unknown Type: "+i);
				return null;
		}
	}

	/**
	 * Unlike InstanceType.parse there is no null check: Integer.parseInt throws
	 * NumberFormatException for null, so null is logged as Unknown Type: null and returns null.
	 * Example: "5" gives YEARLY, "abc" is logged and gives null.
	 */
	public static RecurrenceType parse(String s) {
		try {
			return fromValue(Integer.parseInt(s));
		}
		catch (NumberFormatException _ex) {
			System.err.println("Unknown Type: "+s);
		}
		return null;
	}

	public static RecurrenceType read(Element itemnode) {
		String s = "";
		if (itemnode.getChildCount() > 0)
			s = (String) itemnode.getChild(0);

		return parse(s);
	}

	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	/**
	 * Recurrence_Type is the same tag Recurrence.read matches to call read.
	 */
	@Override
	public String getName() { return "Recurrence_Type"; }

}
