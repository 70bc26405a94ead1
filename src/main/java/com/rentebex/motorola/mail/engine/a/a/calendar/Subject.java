package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.b.b.b;

/**
 * Subject element
 */
public final class Subject extends StringElement implements IcalProperty {

	public Subject(String s) { super(s); }

	public static Subject read(b itemnode) {
		String s = "";

		if (itemnode.e() > 0)
			s = (String) itemnode.f(0);
		
		return new Subject(s);
	}
	
	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "Subject"; }

}
