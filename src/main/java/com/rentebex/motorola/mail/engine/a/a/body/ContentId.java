/*
 * String element for a content id, built from a plain string or from the first child of a parsed
 * XML element, and written only at or above V12_0.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class ContentId extends StringElement implements AirSyncBaseElement {
	
	private ContentId(final String value) { super(value); }
	
	/**
	 * Null in gives null out; any other string, the empty one included, is wrapped as is.
	 */
	public static ContentId fromString(final String value) { 
		return value != null ? new ContentId(value) : null;
	} 
	
	/**
	 * When n.getChildCount() is not positive, the value becomes the empty string, not null.
	 */
	public static ContentId parse(final org.kxml2.kdom.Element n) {
		// The first child is cast to String, so an element whose first child is a nested element
		// throws ClassCastException.
		return fromString(n.getChildCount() > 0 ? (String) n.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V12_0) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "ContentId"; }

}
