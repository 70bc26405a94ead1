/*
 * Array element with no fields or constructor of its own, so it holds only what the inherited
 * ArrayProperty is given; it is written only at or above V14_1, a later cutoff than the V12_0 used
 * by most of its neighbours.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class BodyPartPreference extends ArrayProperty implements AirSyncBaseElement {
	
	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V14_1) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}

	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "BodyPartPreference"; }

}
