/*
 * Integer element for a requested preview length, written only at or above V14_0 and named
 * Preview, the same name PreviewText uses.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

public final class PreviewLength extends IntegerElement implements AirSyncBaseElement {
	
	/**
	 * Unlike fromInteger, this public constructor applies no range check.
	 */
	public PreviewLength(final int value) { super(value); }
	
	public static PreviewLength fromInteger(final Integer value) {
		// Null or negative values give null; others are capped at 0xff, so 100 stays 100 and 300
		// becomes 255.
		if (value != null && value >= 0) {
			return new PreviewLength(Math.min(value, 0xff));
		}
		return null;
	} 
	
	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V14_0) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "Preview"; }

}
