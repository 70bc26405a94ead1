/*
 * Wraps the text of an AttOId node as a string property, taken from the node's first child, or an
 * empty string when the node has no children.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class AttachmentOid extends StringElement implements IcalProperty {

	public AttachmentOid(String s) {	super(s); }

	public static AttachmentOid read(Element itemnode) {
		String s = "";

		if (itemnode.getChildCount() > 0)
			s = (String) itemnode.getChild(0);
		
		return new AttachmentOid(s);
	}

	@Override
	public StringBuffer appendTo(StringBuffer s, ElementType parent, ElementType[] parentAtts, ProtocolVersion cversion,
			AppendContext context) {

		// This is the exact complement of Flag.appendTo, which writes only when compareTo is zero
		// or more, so for any one version at most one of the two is emitted.
		if (cversion.compareTo(ProtocolVersion.FLAG_SUPPORT) < 0) {
			return super.appendTo(s, parent, parentAtts, cversion, context);
		}

		// Skip this element for newer protocol versions and return.
		return s;
	}
    
	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "AttOId"; }

}
