/*
 * Abstract base for settings status enumerations that fixes the element name to Status, while
 * subclasses supply their codes and descriptions.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public abstract class BaseStatus extends EnumProperty implements SettingsElement {
	protected BaseStatus(int c, String s) { super(c, s); }
	
	protected BaseStatus(String c, String s) {
		// The code goes through Integer.parseInt, so non-numeric text throws
		// NumberFormatException.
		this(Integer.parseInt(c), s);
	}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "Status"; }
}
