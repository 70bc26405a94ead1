/*
 * Holds a Category node's text as a string property; parse maps a null string to null, while read
 * always builds an object, using an empty string when the node has no children.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

/**
 * Category element
 */
public final class Category extends StringElement implements IcalProperty {

	public Category(String s) { super(s); }

	public static Category parse(String s)
	{
		return s != null ? new Category(s) : null;
	}

	public static Category read(Element itemnode) {
		String s = "";

		if (itemnode.getChildCount() > 0)
			s = (String) itemnode.getChild(0);
		
		return new Category(s);
	}
	
	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "Category"; }


}
