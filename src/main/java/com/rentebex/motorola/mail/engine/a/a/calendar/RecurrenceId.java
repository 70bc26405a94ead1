/*
 * Holds a RecurrenceId node's text as a date property; the constructor is private, so instances
 * come from parse, which returns null for null, or from read, which passes the first child's text
 * or an empty string to parse.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class RecurrenceId extends DateElement implements IcalProperty {

    private RecurrenceId(String s)
    {
        super(s);
    }

    public static RecurrenceId parse(String s)
    {
        return s != null ? new RecurrenceId(s) : null;
    }

	public static RecurrenceId read(Element itemnode) {
		String s = "";

		if (itemnode.getChildCount() > 0)
			s = (String) itemnode.getChild(0);
		
		return parse(s);
	}

	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "RecurrenceId"; }


}
