/*
 * Holds the out-of-office end time as a date element named EndTime, built from a date string
 * either directly or from a node's first text child.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class OofEndTime extends DateElement implements SettingsElement {

	public OofEndTime(String date) {
		super(date);
	}

	public static OofEndTime parse(org.kxml2.kdom.Element node)
	{
		int length = node.getChildCount();
		// A node without children passes the empty string to the DateElement constructor.
		return new OofEndTime((length > 0) ? (String)node.getChild(0) : "");
	}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "EndTime"; }
}
