/*
 * Maps the Status codes of a device information reply onto constants built on BaseStatus. parse
 * takes the first text child, fromString converts it with Integer.parseInt, and fromCode selects
 * the constant for codes 1 to 6. Other codes are logged and wrapped in a new instance, so the
 * caller always receives an object. fromCode and fromString are protected.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class DeviceInfoStatus extends BaseStatus {
	public static final DeviceInfoStatus SUCCESS                 = new DeviceInfoStatus(1, "Success.");
	public static final DeviceInfoStatus PROTOCOL_ERROR          = new DeviceInfoStatus(2, "Protocol error. The XML code is formatted incorrectly.");
	public static final DeviceInfoStatus ACCESS_DENIED           = new DeviceInfoStatus(3, "Access denied. An unauthorized write to the user's mailbox was tried.");
	public static final DeviceInfoStatus SERVICE_UNAVAILABLE     = new DeviceInfoStatus(4, "Service/storage unavailable. Unable to write settings to the user's mailbox.");
	public static final DeviceInfoStatus INVALID_ARGUMENTS       = new DeviceInfoStatus(5, "Invalid arguments. There is an unsupported value within the DeviceInformation node.");
	public static final DeviceInfoStatus CONFLICTING_ARGUMENTS   = new DeviceInfoStatus(6, "Conflicting arguments. There are multiple entries with same name in the DeviceInformation node.");
	
	private DeviceInfoStatus(int c, String s) { super(c, s); }

	protected static DeviceInfoStatus fromCode(int code)
	{
		DeviceInfoStatus status = null;

		switch (code) {
			case 1: status = SUCCESS; break;
			case 2: status = PROTOCOL_ERROR; break;
			case 3: status = ACCESS_DENIED; break;
			case 4: status = SERVICE_UNAVAILABLE; break;
			case 5: status = INVALID_ARGUMENTS; break;
			case 6: status = CONFLICTING_ARGUMENTS; break;
			default :
				// For example, code 8 prints "Unknown Status: 8" and yields a new instance
				// carrying 8, distinct from every constant.
				System.err.println("Unknown Status: " + code);
				status = new DeviceInfoStatus(code, "Global error status.");
		}

		return status;
	}

	protected static DeviceInfoStatus fromString(String str)
	{
		return fromCode(Integer.parseInt(str));
	}

	public static DeviceInfoStatus parse(org.kxml2.kdom.Element node)
	{
		int length = node.getChildCount();
		// A node with no children gives the empty string, and Integer.parseInt then throws
		// NumberFormatException.
		return DeviceInfoStatus.fromString((length > 0) ? (String)node.getChild(0) : "");
	}


	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "Status"; }
}
