/*
 * Names an AirSync container element Supported; its children are added through the inherited
 * ArrayProperty methods.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class SupportedElement extends ArrayProperty implements AirSyncCommand {
	@Override
	public ElementType getType() {
		return protocol;
	}

	@Override
	public String getName() {
		return "Supported";
	}
}
