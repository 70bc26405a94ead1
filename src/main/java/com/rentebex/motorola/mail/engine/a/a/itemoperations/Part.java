/*
 * Holds an integer part number read from an ItemOperations element.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

public final class Part extends IntegerElement implements ItemOperationsNamespace {

	public Part(int part) {
		super(part);
	}

	 /**
	  * Non-numeric text is reported on standard error and yields null instead of an exception;
	  * null input also yields null.
	  */
	 private static Part fromString(String value) {
	        try {
	            if (value != null) {
	                return new Part(Integer.parseInt(value));
	            }
	        } catch (NumberFormatException e) {
	        	System.err.println("Invalid Part: " + value);
	        }
	        return null;
	    }

	    public static Part parse(org.kxml2.kdom.Element parser) {
	        // An element with no children gives an empty string, which fails Integer.parseInt and
	        // so produces null.
	        String value = parser.getChildCount() > 0 ? (String) parser.getChild(0) : "";
	        return fromString(value);
	    }

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "Part";
	}

}
