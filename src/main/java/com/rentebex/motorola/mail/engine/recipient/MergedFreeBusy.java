/*
 * Holds the merged free/busy value of an availability response as a string element. It is created
 * by of from text or by parse from an XML node, and written by appendTo only for protocol 14.0 and
 * later.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class MergedFreeBusy extends StringElement implements ResolveType {
	private MergedFreeBusy(String val) {
		super(val);
	}
	
	public static MergedFreeBusy of(String val) {
		// Maps null to null so callers can pass an absent value straight through.
		return val != null ? new MergedFreeBusy(val) : null;
	} 
	
	/**
	 * Never returns null: when args.getChildCount() is 0 the value falls back to the empty string.
	 */
	public static MergedFreeBusy parse(org.kxml2.kdom.Element args) {
		// The first child is cast to String, so it must be a text node.
		return of(args.getChildCount() > 0 ? (String)args.getChild(0) : "");
	}
	@Override
	public StringBuffer appendTo(StringBuffer buffer, ElementType parentType,
			ElementType[] parentTypes, ProtocolVersion version,
			AppendContext appendContext) {
		// Versions earlier than 14.0 leave the buffer unchanged, omitting this element.
		if (version.compareTo(ProtocolVersion.V14_0) >= 0) {
			return super.appendTo(buffer, parentType, parentTypes, version, appendContext);
		}
		return buffer;
	}
	
	@Override
	public ElementType getType() {
		return type;
	}

	@Override
	public String getName() {
		return "MergedFreeBusy";
	}

}
