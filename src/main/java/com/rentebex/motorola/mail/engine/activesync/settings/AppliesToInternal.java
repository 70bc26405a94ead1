package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.activesync.ElementType;
import com.rentebex.motorola.mail.engine.protocol.activesync.EmptyElement;

/**
 * Carries no value; only its presence under its element name is written.
 */
public final class AppliesToInternal extends EmptyElement implements SettingsElement {

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "AppliesToInternal"; }
}
