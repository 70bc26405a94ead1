/*
 * Marks that the server has more changes waiting, as an empty MoreAvailable element with no
 * content. create always returns a fresh instance.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;

public final class MoreAvailable extends EmptyElement implements AirSyncCommand {
	
    private MoreAvailable() {
	}
	
	public static MoreAvailable create() {
		return new MoreAvailable();
	}
	
	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getName() {
		return "MoreAvailable";
	}
}
