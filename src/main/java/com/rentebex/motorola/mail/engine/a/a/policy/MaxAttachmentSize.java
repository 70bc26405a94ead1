/*
 * Reads a provisioning attachment size limit given as integer text.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

public final class MaxAttachmentSize extends IntegerElement implements ProvisionElement {

	private MaxAttachmentSize(int value) {
		super(value);
	}

	/**
	 * Non-numeric text is reported on standard error and yields null; null input also yields null.
	 */
	private static MaxAttachmentSize fromString(String str) {
		try {
			if (str != null) {
				return new MaxAttachmentSize(Integer.parseInt(str));
			}
		} catch (NumberFormatException e) {
        	System.err.println("Invalid MaxAttachmentSize: " + str);
    	}
		return null;
	}

	public static MaxAttachmentSize parse(org.kxml2.kdom.Element parser) {
        // An element with no children defaults to "0", so it parses to a size of 0 rather than
        // null.
        String value = parser.getChildCount() > 0 ? (String) parser.getChild(0) : "0";
        return fromString(value);
    }

	@Override
	public ElementType getNamespace() {
		return ELEMENT_TYPE;
	}

	@Override
	public String getElementName() {
		return "MaxAttachmentSize";
	}

}
