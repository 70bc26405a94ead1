/*
 * Wraps the end of a free/busy time range as a date element built from its string form, either by
 * of from a caller's string or by parse from an XML node, and written by appendTo only for
 * protocol 14.0 and later.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class EndTime extends DateElement implements ResolveType {

	private EndTime(String dateStr) {
		super(dateStr);
	}

	/**
	 * A null dateStr gives null rather than an element, which lets Availability.create treat a
	 * missing end time as absent.
	 */
	public static EndTime of(String dateStr) {
		return dateStr != null ? new EndTime(dateStr) : null;
	}
	
	/**
	 * Falls back to the empty string when args.getChildCount() is 0, so the result is never null.
	 */
	public static EndTime parse(org.kxml2.kdom.Element args) {
		// The first child is cast to String, so it must be a text node.
		return of(args.getChildCount() > 0 ? (String)args.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(StringBuffer buffer, ElementType parentType,
			ElementType[] parentTypes, ProtocolVersion version,
			AppendContext appendContext) {
		// Earlier versions get the buffer back unchanged, with no EndTime output.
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
		return "EndTime";
	}

}
