/*
 * Turns a numeric text value into the SendDisabled boolean setting, through fromString or parse.
 * It is written out only from protocol version MIN_FOR_ACCOUNTS onward.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class SendDisabled extends BooleanElement implements SettingsElement {

	private SendDisabled(boolean e) {
		super(e);
	}

	public static SendDisabled fromString(String str) {
		boolean isTrue = false;
		if(str != null) {
			try {
				// Any nonzero integer counts as true; for example, "0" gives false and "2" gives
				// true.
				isTrue = Integer.parseInt(str) != 0;
				return new SendDisabled(isTrue);
			} catch(NumberFormatException nfe) {
				// Non-numeric text, including the empty string from a childless node, is logged
				// here and then falls through to return null.
				System.err.println("Invalid value: " + str);
			}
		}
		return null;
	}

	public static SendDisabled parse(org.kxml2.kdom.Element node)
	{
		int length = node.getChildCount();
		return SendDisabled.fromString((length > 0) ? (String)node.getChild(0) : "");
	}

	// Only written for protocol versions that support account settings
	@Override
	public StringBuffer write(StringBuffer sb, ElementType context, ElementType[] cntxHistory,
	        ProtocolVersion ver, AppendContext format) {
		// Below MIN_FOR_ACCOUNTS the buffer is returned unchanged, so the element is omitted.
		return (ver.compareTo(ProtocolVersion.MIN_FOR_ACCOUNTS) >= 0) ? super
		    .write(sb, context, cntxHistory, ver, format) : sb;
	}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "SendDisabled"; }
}
