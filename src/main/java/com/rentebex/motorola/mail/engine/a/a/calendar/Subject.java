/*
 * Holds the text of a Subject node as a string property, from the node's first child or an empty
 * string; Flag uses a different Subject type imported from taskproperty, not this one.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

/**
 * Subject element
 */
public final class Subject extends StringElement implements IcalProperty {

	public Subject(String s) { super(s); }

	public static Subject read(Element itemnode) {
		String s = "";

		if (itemnode.getChildCount() > 0)
			s = (String) itemnode.getChild(0);
		
		return new Subject(s);
	}
	
	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "Subject"; }

}
