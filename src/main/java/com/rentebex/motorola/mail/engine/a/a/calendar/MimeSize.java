/*
 * Parses a MIMESize node's text as a decimal int; parse returns null for null input and, after
 * logging, for text Integer.parseInt rejects, such as letters or a value beyond int range, so read
 * on a node with no children logs and returns null.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

public class MimeSize extends IntegerElement implements IcalProperty {

	private MimeSize(int i) { super(i); }

	public static MimeSize parse(String s) {
		if (s == null) 
			return null;

		try {
			return new MimeSize(Integer.parseInt(s));
		}
		catch (NumberFormatException _ex) {
			System.err.println("Invalid MIMESize: "+s);
		}
		return null;
	}

	public static MimeSize read(Element itemnode) {
		String s = "";
		if (itemnode.getChildCount() > 0)
			s = (String) itemnode.getChild(0);

		return parse(s);
	}

	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "MIMESize"; }
    
}
