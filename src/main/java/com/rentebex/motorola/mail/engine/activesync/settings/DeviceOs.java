/*
 * Wraps a device operating system string as a settings element named OS; instances come only from
 * the public constructor.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class DeviceOs extends StringElement implements SettingsElement {

	public DeviceOs(String d) {
		super(d);
	}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "OS"; }
}
