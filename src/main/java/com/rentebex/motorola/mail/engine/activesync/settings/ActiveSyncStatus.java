/*
 * Maps numeric status codes from a settings response to shared constants. parse takes the node's
 * first text child, fromString converts it with Integer.parseInt, and fromCode picks the constant
 * for codes 1 to 6. Any other code is logged to standard error and wrapped in a new instance with
 * a generic description. The caller therefore always gets an object, but it is a fresh one,
 * distinct from the constants.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class ActiveSyncStatus extends EnumProperty implements SettingsElement {
	public static final ActiveSyncStatus SUCCESS                 = new ActiveSyncStatus(1, "Success." );
	public static final ActiveSyncStatus PROTOCOL_ERROR          = new ActiveSyncStatus(2, "Protocol Error." );
	public static final ActiveSyncStatus ACCESS_DENIED           = new ActiveSyncStatus(3, "Access denied. The user's access to Exchange ActiveSync is disabled." );
	public static final ActiveSyncStatus SERVICE_UNAVAILABLE     = new ActiveSyncStatus(4, "Service/storage unavailable." );
	public static final ActiveSyncStatus INVALID_ARGUMENTS       = new ActiveSyncStatus(5, "Invalid arguments. An unsupported property is specified." );
	public static final ActiveSyncStatus CONFLICTING_ARGUMENTS   = new ActiveSyncStatus(6, "Conflicting arguments. There are multiple property nodes " +
		"(Oof, DeviceInformation, DevicePassword, UserInformation) with the same name." );

	private ActiveSyncStatus(int c, String s) { super(c, s); }

	private static ActiveSyncStatus fromCode(int code) {
		ActiveSyncStatus status = null;

		switch (code) {
			case 1 : status = SUCCESS; break;
			case 2 : status = PROTOCOL_ERROR; break;
			case 3 : status = ACCESS_DENIED; break;
			case 4 : status = SERVICE_UNAVAILABLE; break;
			case 5 : status = INVALID_ARGUMENTS; break;
			case 6 : status = CONFLICTING_ARGUMENTS; break;
			// For example, code 9 prints "Unknown Status: 9" and returns a new instance carrying
			// 9.
			default :
				System.err.println("Unknown Status: " + code);
				status = new ActiveSyncStatus(code, "Global error status.");
		}

		return status;
	}

	private static ActiveSyncStatus fromString(String str) {
		return fromCode(Integer.parseInt(str));
	}

	public static ActiveSyncStatus parse(org.kxml2.kdom.Element node) {
		int length = node.getChildCount();
		// With no child text, the empty string reaches Integer.parseInt, which throws
		// NumberFormatException; non-numeric text throws the same way.
		return ActiveSyncStatus.fromString((length > 0) ? (String)node.getChild(0) : "");
	}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "Status"; }
}
