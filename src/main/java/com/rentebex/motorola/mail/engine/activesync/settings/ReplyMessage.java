/*
 * Holds an out-of-office reply message string as a settings element named ReplyMessage, built
 * directly or from a node's first text child.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class ReplyMessage extends StringElement implements SettingsElement {

	public ReplyMessage(String msg) {
		super(msg);
	}

	public static ReplyMessage parse(org.kxml2.kdom.Element node)
	{
		int length = node.getChildCount();
		// A node without children yields a message holding the empty string rather than null.
		return new ReplyMessage((length > 0) ? (String)node.getChild(0) : "");
	}
		
	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "ReplyMessage"; }
}
