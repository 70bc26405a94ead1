/*
 * Wraps one SMTP address string as a settings element, parsed from a node's first text child.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class SmtpAddress extends StringElement implements SettingsElement {

	/**
	 * Package-private, so outside code obtains instances only through parse.
	 */
	SmtpAddress(String address) {
		super(address);
	}

	public static SmtpAddress parse(org.kxml2.kdom.Element node) {
		int length = node.getChildCount();
		// A childless node gives an address holding the empty string.
		return new SmtpAddress((length > 0) ? (String)node.getChild(0) : "");
	}
		
	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "SmtpAddress"; }
}
