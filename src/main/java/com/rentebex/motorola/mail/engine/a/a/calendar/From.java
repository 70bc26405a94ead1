/*
 * Holds the text of a From node as a string property; read uses the node's first child as a
 * string, or an empty string when there are no children, and never returns null.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

/**
 * From element
 */
public final class From extends StringElement implements IcalProperty {

	public From(String s) {	super(s); }

	public static From read(Element itemnode) {
		String s = "";

		if (itemnode.getChildCount() > 0)
			s = (String) itemnode.getChild(0);
		
		return new From(s);
	} 	

	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "From"; }

}
