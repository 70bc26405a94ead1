/*
 * Wraps a device IMEI string as a settings element named IMEI; instances come only from the public
 * constructor, since there is no parse method.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class DeviceImei extends StringElement implements SettingsElement {

	public DeviceImei(String d) {
		super(d);
	}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "IMEI"; }
}
