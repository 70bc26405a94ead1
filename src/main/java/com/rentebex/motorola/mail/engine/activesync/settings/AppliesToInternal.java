/*
 * Represents an empty settings element named AppliesToInternal that carries no value; only its
 * name and namespace are defined.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;

public final class AppliesToInternal extends EmptyElement implements SettingsElement {

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "AppliesToInternal"; }
}
