/*
 * Boolean element built from a nullable integer flag and written out only for protocol versions at
 * or above V12_0 in ProtocolVersion's ordering; its namespace comes from AirSyncBaseElement.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class AllOrNone extends BooleanElement implements AirSyncBaseElement {

	private AllOrNone(final boolean value) { super(value); }

	/**
	 * Null in gives null out, so callers can pass an absent option straight through; any non-zero
	 * value is true, e.g. 2 gives true and 0 gives false.
	 */
	public static AllOrNone fromInteger(final Integer value) {
		return value != null ? new AllOrNone(value != 0) : null;
	}
	
	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V12_0) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "AllOrNone"; }

}
