/*
 * Empty marker element with no value; only its presence matters, and appendTo is not overridden,
 * so it has no version check of its own.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;

public final class Truncated extends EmptyElement implements AirSyncBaseElement {
	
	private Truncated() { }
	
	public static Truncated create(final boolean enabled) { 
		// False gives null, so the marker is simply absent.
		return enabled ? new Truncated() : null;
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }
	
	@Override
	public String getName() { return "Truncated"; }

}
