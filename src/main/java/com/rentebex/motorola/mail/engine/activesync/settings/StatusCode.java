/*
 * Holds a settings Status value as a plain integer, parsed from a node's first text child, without
 * mapping it to named constants.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

public final class StatusCode extends IntegerElement implements SettingsElement {

	public StatusCode(int c) {
		super(c);
	}

	private static StatusCode fromString(String str) {
		if (str != null) {
			try {
				return new StatusCode(Integer.parseInt(str));
			} catch(NumberFormatException nfe) {
				// Unlike the enumerated statuses, bad text here, including the empty string from a
				// childless node, is logged and null is returned instead of an exception being
				// thrown.
				System.err.println("Invalid value: " + str);
			}
		}
		return null;
	}
	public static StatusCode parse(org.kxml2.kdom.Element node)
	{
		int length = node.getChildCount();
		return StatusCode.fromString((length > 0) ? (String)node.getChild(0) : "");
	}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "Status"; }
}
