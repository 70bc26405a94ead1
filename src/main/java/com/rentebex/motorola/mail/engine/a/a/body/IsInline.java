/*
 * Boolean element parsed from integer text, with no version check of its own since appendTo is not
 * overridden.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class IsInline extends BooleanElement implements AirSyncBaseElement {
	
	public IsInline(final boolean value) { super(value); }
	
	public static IsInline fromString(final String value) {
		if (value != null) {
			try {
				// Any integer other than 0 is true, e.g. "1" or "-3"; non-numeric text, including
				// the empty string parse passes, prints a message and yields null.
				return new IsInline(Integer.parseInt(value) != 0);
			} catch (final NumberFormatException e) {
				System.err.println("Invalid IsInline: " + value);
			}
		}
		return null;
	} 
	
	public static IsInline parse(final org.kxml2.kdom.Element n) {
		return fromString(n.getChildCount() > 0 ? (String) n.getChild(0) : "");
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "IsInline"; }

}
