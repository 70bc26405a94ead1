/*
 * Integer element for a requested truncation size, built from a nullable integer and written only
 * at or above V12_0.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

public final class TruncationSize extends IntegerElement implements AirSyncBaseElement {
	
	private TruncationSize(final int value) { super(value); }
	
	public static TruncationSize fromInteger(final Integer value) {
		// Null or negative values give null; any non-negative int is kept as is, since no int
		// exceeds Integer.MAX_VALUE, e.g. 4096 stays 4096 and 0 stays 0.
		if (value != null && value >= 0) {
			return new TruncationSize(Math.min(value, Integer.MAX_VALUE));
		}
		return null;
	} 
	
	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V12_0) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "TruncationSize"; }

}
