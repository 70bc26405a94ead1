/*
 * Enumeration of six attachment method codes, each a shared constant holding its number and a
 * description. fromString maps integer text to one of these constants, so callers can compare by
 * identity, and parse feeds it the element's first child. The element is written only at or above
 * V12_0.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class Method extends EnumProperty implements AirSyncBaseElement {

	public static final Method REGULAR_ATTACHMENT = new Method(1, "The attachment is a regular attachment. This is the most common value.");
	public static final Method DO_NOT_USE_2 = new Method(2, "Do not use.");
	public static final Method DO_NOT_USE_3 = new Method(3, "Do not use.");
	public static final Method DO_NOT_USE_4 = new Method(4, "Do not use.");
	public static final Method EMAIL_MESSAGE = new Method(5, "Indicates that the attachment is an e-mail message, and the attachment file has an .eml extension.");
	public static final Method EMBEDDED_OLE = new Method(6, "Indicates that the attachment is an embedded OLE object, such as an inline image.");

	private Method(final int value, final String text) { super(value, text); }

	public static Method fromString(final String value) {
		if (value != null) {
			try {
				// Non-numeric text is caught and swallowed below, so it and an out-of-range number
				// both reach the one message line; e.g. "7" and "abc" each print Invalid Method
				// and return null, while null input returns null silently.
				final int type = Integer.parseInt(value);
				switch (type) {
					case 1: return REGULAR_ATTACHMENT;
					case 2: return DO_NOT_USE_2;
					case 3: return DO_NOT_USE_3;
					case 4: return DO_NOT_USE_4;
					case 5: return EMAIL_MESSAGE;
					case 6: return EMBEDDED_OLE;
				}
			} catch (final NumberFormatException e) { }
			System.err.println("Invalid Method: " + value);	
		}
		return null;
	} 
	
	public static Method parse(final org.kxml2.kdom.Element n) {
		// An element with no children gives the empty string, which fails parseInt and so prints a
		// message and returns null.
		return fromString(n.getChildCount() > 0 ? (String) n.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V12_0) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }
	
	@Override
	public String getName() { return "Method"; }

}
