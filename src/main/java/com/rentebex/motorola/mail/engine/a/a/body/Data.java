/*
 * String element holding body content; it has no appendTo override, so unlike most elements here
 * it carries no version check of its own.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class Data extends StringElement implements AirSyncBaseElement {
	
	private Data(final String value) { super(value); }
	
	public static Data fromString(final String value) { 
		return value != null ? new Data(value) : null;
	} 
	
	/**
	 * When n.getChildCount() is not positive, this gives empty data rather than null.
	 */
	public static Data parse(final org.kxml2.kdom.Element n) {
		// Only the first child is read; a nested element there fails the String cast.
		return fromString(n.getChildCount() > 0 ? (String) n.getChild(0) : "");
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "Data"; }

}
