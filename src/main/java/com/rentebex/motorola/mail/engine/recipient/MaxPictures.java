/*
 * Carries an integer picture limit, built from text by of or from an XML node by parse. appendTo
 * writes it only for protocol 14.1 and later, a higher bar than the 14.0 used by the free/busy
 * elements.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

public final class MaxPictures extends IntegerElement implements ResolveType {
	public MaxPictures(int val) {
		super(val);
	}
	
	/**
	 * Returns null both for a null string and for text that Integer.parseInt rejects, printing the
	 * bad value to standard error. For example "5" yields 5, while "abc" or "3000000000" (beyond
	 * int range) print a message and yield null.
	 */
	public static MaxPictures of(String val) {
	    if (val != null) {
	        try {
	            return new MaxPictures(Integer.parseInt(val));
	        } catch (NumberFormatException e) {
	            System.err.println("Invalid value: "+val);
	        }
	    }
		return null;
	}
	
	/**
	 * The empty fallback used when args.getChildCount() is 0 fails to parse, so this returns null rather than
	 * zero.
	 */
	public static MaxPictures parse(org.kxml2.kdom.Element args) {
	    return of(args.getChildCount() > 0 ? (String)args.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(StringBuffer buffer, ElementType parentType,
			ElementType[] parentTypes, ProtocolVersion version,
			AppendContext appendContext) {
		// Protocol versions before 14.1 get the buffer back unchanged, so the element is dropped.
		if (version.compareTo(ProtocolVersion.V14_1) >= 0) {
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
		return "MaxPictures";
	}
}
