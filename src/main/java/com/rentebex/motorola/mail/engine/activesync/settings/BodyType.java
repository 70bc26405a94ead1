/*
 * Holds a body type string, offers Text and HTML constants, and parses the value from a node's
 * first text child.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class BodyType extends StringElement implements SettingsElement {
	public static final BodyType TEXT = new BodyType("Text");
	public static final BodyType HTML = new BodyType("HTML");
	
	BodyType(String type) {
		super(type);
	}

	public static BodyType parse(org.kxml2.kdom.Element node)
	{
		int length = node.getChildCount();
		// Each parse makes a new instance even for Text or HTML, so the result is never the same
		// object as a constant. A node without children gives the empty string.
		return new BodyType((length > 0) ? (String)node.getChild(0) : "");
	}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "BodyType"; }
}
