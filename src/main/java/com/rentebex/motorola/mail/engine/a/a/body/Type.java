/*
 * Enumeration of four body types as shared constants, reached from integer text through fromString
 * and parse or from a nullable Integer through fromInteger, and written only at or above V12_0.
 * fromString leaves range checking to fromInteger, so each invalid non-null input prints one
 * message.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class Type extends EnumProperty implements AirSyncBaseElement {

	public static final Type PLAIN_TEXT = new Type(1, "Plain text");
	public static final Type HTML = new Type(2, "HTML");
	public static final Type RTF = new Type(3, "RTF");
	public static final Type MIME = new Type(4, "MIME");

	private Type(final int value, final String text) { super(value, text); }

	public static Type fromString(final String value) {
		Type type = null;
		if (value != null) {
			try {
				// Numeric text is handed on, so "9" prints from fromInteger while "x" prints here;
				// both return null.
				type = Type.fromInteger(Integer.parseInt(value));
			} catch (final NumberFormatException e) {
				System.err.println("Invalid Type: " + value);	
			}
		}
		return type;
	} 
	
	public static Type parse(final org.kxml2.kdom.Element n) {
		// An element with no children becomes the empty string and so yields null.
		return fromString(n.getChildCount() > 0 ? (String) n.getChild(0) : "");
	}
	
	public static Type fromInteger(final Integer value) {
		Type type = null;
		if (value != null) {
			// Switching on the Integer unboxes it, which is why null is checked first.
			switch (value) {
				case 1: type = PLAIN_TEXT; break;
				case 2: type = HTML; break;
				case 3: type = RTF; break;
				case 4: type = MIME; break;
				default: System.err.println("Invalid Type: " + value);
			}
		}
		return type;
	}
	
	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V12_0) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "Type"; }

}
