/*
 * String element for preview text received in a body, written only at or above V14_0 under the
 * name Preview, which PreviewLength also uses.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class PreviewText extends StringElement implements AirSyncBaseElement {
	
	private PreviewText(final String value) { super(value); }
	
	public static PreviewText fromString(final String value) { 
		// Null in gives null out; other strings are wrapped unchanged.
		return value != null ? new PreviewText(value) : null;
	} 
	
	/**
	 * When n.getChildCount() is not positive, this holds the empty string rather than being null.
	 */
	public static PreviewText parse(final org.kxml2.kdom.Element n) {
		// Body.parse reaches this for a child named Preview; a non-text first child throws
		// ClassCastException on the cast.
		return fromString(n.getChildCount() > 0 ? (String) n.getChild(0) : "");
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
