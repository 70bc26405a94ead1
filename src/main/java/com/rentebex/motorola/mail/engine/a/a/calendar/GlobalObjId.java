/*
 * Holds a GlobalObjId node's text as a string property; the constructor is private, so objects
 * come only from parse, which turns null into null, or from read, which passes the first child or
 * an empty string to parse.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class GlobalObjId extends StringElement implements IcalProperty {

    private GlobalObjId(String s)
    {
        super(s);
    }

    public static GlobalObjId parse(String s)
    {
        return s != null ? new GlobalObjId(s) : null;
    }

	public static GlobalObjId read(Element itemnode) {
		String s = "";

		if (itemnode.getChildCount() > 0)
			s = (String) itemnode.getChild(0);
		
		return parse(s);
	}

	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "GlobalObjId"; }


}
