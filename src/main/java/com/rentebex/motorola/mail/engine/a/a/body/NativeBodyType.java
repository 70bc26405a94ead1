/*
 * Enumeration of three native body formats as shared constants, looked up by integer text and
 * written only at or above V12_0. Its codes 1 to 3 match those of Type's first three constants,
 * but the two classes are distinct and their constants are not interchangeable.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class NativeBodyType extends EnumProperty implements AirSyncBaseElement {

	public static final NativeBodyType PLAIN_TEXT = new NativeBodyType(1, "Plain text");
	public static final NativeBodyType HTML = new NativeBodyType(2, "HTML");
	public static final NativeBodyType RTF = new NativeBodyType(3, "RTF");

	private NativeBodyType(final int value, final String text) { super(value, text); }
	
	public static NativeBodyType fromString(final String value) {
		if (value != null) {
			try {
				// Numbers outside 1 to 3, e.g. 4, fall out of the switch, and non-numeric text is
				// caught, so both print the same message and return null.
				final int type = Integer.parseInt(value);
				switch (type) {
					case 1: return PLAIN_TEXT;
					case 2: return HTML;
					case 3: return RTF;
				}
			} catch (final NumberFormatException e) { }
			System.err.println("Invalid NativeBodyType: " + value);	
		}
		return null;
	} 
	
	public static NativeBodyType parse(final org.kxml2.kdom.Element n) {
		// An element with no children becomes the empty string and so yields null.
		return fromString(n.getChildCount() > 0 ? (String) n.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V12_0) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "NativeBodyType"; }

}
