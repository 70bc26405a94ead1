/*
 * Integer element parsed from the text of an XML element and written only at or above V12_0;
 * Body.parse uses it for a body's estimated size.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

public final class EstimatedDataSize extends IntegerElement implements AirSyncBaseElement {
	
	private EstimatedDataSize(final int value) { super(value); }
	
	/**
	 * Integer.parseInt accepts an optional sign but no spaces, so "2048" gives 2048 while " 2048"
	 * prints a message and returns null; a null input returns null with no message.
	 */
	public static EstimatedDataSize fromString(final String value) {
		if (value != null) {
			try {
				return new EstimatedDataSize(Integer.parseInt(value));
			} catch (final NumberFormatException e) {
				// Also hit for the empty string that parse passes when n.getChildCount() is not positive.
				System.err.println("Invalid EstimatedDataSize: " + value);
			}
		}
		return null;
	} 
	
	public static EstimatedDataSize parse(final org.kxml2.kdom.Element n) {
		// A nested element as first child throws ClassCastException from the cast.
		return fromString(n.getChildCount() > 0 ? (String) n.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V12_0) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "EstimatedDataSize"; }

}
