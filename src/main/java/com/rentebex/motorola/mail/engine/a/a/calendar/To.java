/*
 * Holds the text of a To node as a string property; read uses the node's first child, or an empty
 * string when there are none, and never returns null.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class To extends StringElement implements IcalProperty {

	public To(String s) { super(s); }

	public static To read(Element itemnode) {
		String s = "";

		if (itemnode.getChildCount() > 0)
			s = (String) itemnode.getChild(0);
		
		return new To(s);
	}

	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "To"; }

}
