/*
 * Maps password recovery Status codes onto BaseStatus constants, which inherit the element name
 * Status. Only codes 1, 2, 5 and 7 have constants. parse reads the first text child, and
 * fromString and fromCode turn it into a constant or, for any other code, a logged new instance.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

public final class PasswordRecoveryStatus extends BaseStatus {
	public static final PasswordRecoveryStatus SUCCESS = new PasswordRecoveryStatus(1, "Success.");
	public static final PasswordRecoveryStatus PROTOCOL_ERROR = new PasswordRecoveryStatus(2, "Protocol error. The XML code is formatted incorrectly.");
	public static final PasswordRecoveryStatus INVALID_ARGUMENTS = new PasswordRecoveryStatus(5, "Invalid arguments. The specified password is too long.");
	public static final PasswordRecoveryStatus DENIED_BY_POLICY = new PasswordRecoveryStatus(7, "Denied by policy. The administrator has disabled password recovery in this deployment.");

	private PasswordRecoveryStatus(int c, String s) { super(c, s); }

	protected static PasswordRecoveryStatus fromCode(int code) {
		PasswordRecoveryStatus passwordRecoveryStatus = null;

		switch (code) {
			case 1 : passwordRecoveryStatus = SUCCESS; break;
			case 2 : passwordRecoveryStatus = PROTOCOL_ERROR; break;
			case 5 : passwordRecoveryStatus = INVALID_ARGUMENTS; break;
			case 7 : passwordRecoveryStatus = DENIED_BY_POLICY; break;
			// Codes 3, 4 and 6 have no constant here, so they land in this branch too; for
			// example, 3 prints "Unknown Status: 3" and returns a new instance.
			default :
				System.err.println("Unknown Status: " + code);
				passwordRecoveryStatus = new PasswordRecoveryStatus(code, "Global error status.");
		}

		return passwordRecoveryStatus;
	}

	protected static PasswordRecoveryStatus fromString(String str) {
		return fromCode(Integer.parseInt(str));
	}

	public static PasswordRecoveryStatus parse(org.kxml2.kdom.Element node) {
		int length = node.getChildCount();
		// A childless node gives the empty string, and Integer.parseInt then throws
		// NumberFormatException.
		return PasswordRecoveryStatus.fromString((length > 0) ? (String)node.getChild(0) : "");
	}
}
