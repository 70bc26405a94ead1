/*
 * String element for a file reference, built from a plain string or from the first child of a
 * parsed XML element, and written only at or above V12_0.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class FileReference extends StringElement implements AirSyncBaseElement {
	
	private FileReference(final String value) { super(value); }
	
	public static FileReference fromString(final String value) { 
		// Null in gives null out; every other string, even an empty one, is wrapped unchanged.
		return value != null ? new FileReference(value) : null;
	}
	
	/**
	 * When n.getChildCount() is not positive, the element holds the empty string and is never null.
	 */
	public static FileReference parse(final org.kxml2.kdom.Element n) {
		// Only the first child is read, and it is cast to String, so a nested element in that
		// place throws ClassCastException.
		return fromString(n.getChildCount() > 0 ? (String) n.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V12_0) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "FileReference"; }

}
