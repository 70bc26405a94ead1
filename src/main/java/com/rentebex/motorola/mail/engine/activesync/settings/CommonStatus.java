/*
 * Maps numeric codes from a settings Status element to shared constants. parse reads the first
 * text child, fromString converts it with Integer.parseInt, and fromCode returns the constant for
 * codes 1 to 6. Any other code is logged to standard error and becomes a new instance labelled as
 * a global error, so the result is never null but is then distinct from every constant.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class CommonStatus extends EnumProperty implements SettingsElement {
	public static final CommonStatus SUCCESS                 = new CommonStatus(1, "Success." );
	public static final CommonStatus PROTOCOL_ERROR          = new CommonStatus(2, "Protocol Error." );
	public static final CommonStatus ACCESS_DENIED           = new CommonStatus(3, "Access denied. The user's access to Exchange ActiveSync is disabled." );
	public static final CommonStatus SERVICE_UNAVAILABLE     = new CommonStatus(4, "Service/storage unavailable." );
	public static final CommonStatus INVALID_ARGUMENTS       = new CommonStatus(5, "Invalid arguments. An unsupported property is specified." );
	public static final CommonStatus CONFLICTING_ARGUMENTS   = new CommonStatus(6, "Conflicting arguments. There are multiple property nodes " +
		"(Oof, DeviceInformation, DevicePassword, UserInformation) with the same name." );

	private CommonStatus(int c, String s) { super(c, s); }

	private static CommonStatus fromCode(int code) {
		CommonStatus status = null;

		switch (code) {
			case 1 : status = SUCCESS; break;
			case 2 : status = PROTOCOL_ERROR; break;
			case 3 : status = ACCESS_DENIED; break;
			case 4 : status = SERVICE_UNAVAILABLE; break;
			case 5 : status = INVALID_ARGUMENTS; break;
			case 6 : status = CONFLICTING_ARGUMENTS; break;
			default :
				// For example, code 12 prints "Unknown Status: 12" and returns a fresh instance
				// holding 12.
				System.err.println("Unknown Status: " + code);
				status = new CommonStatus(code, "Global error status.");
		}

		return status;
	}

	private static CommonStatus fromString(String str) {
		return fromCode(Integer.parseInt(str));
	}

	public static CommonStatus parse(org.kxml2.kdom.Element node) {
		int length = node.getChildCount();
		// A childless node sends the empty string to Integer.parseInt, which throws
		// NumberFormatException, as does any non-numeric text.
		return CommonStatus.fromString((length > 0) ? (String)node.getChild(0) : "");
	}


	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "Status"; }
}
