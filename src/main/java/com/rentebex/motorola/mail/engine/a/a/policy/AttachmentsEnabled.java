/*
 * Reads a provisioning flag given as integer text and stores it as a boolean.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class AttachmentsEnabled extends BooleanElement implements ProvisionElement {

	private AttachmentsEnabled(boolean value) {
		super(value);
	}

	/**
	 * Any nonzero integer counts as true, e.g. "0" gives false and "2" gives true. Non-numeric or
	 * empty text is reported on standard error and yields null, and null input also yields null.
	 */
	static AttachmentsEnabled fromString(String value) {
		try {
			if (value != null) {
				int v = Integer.parseInt(value);
				return new AttachmentsEnabled(v != 0);
			}
		} catch (NumberFormatException e) {
        	System.err.println("Invalid AttachmentsEnabled: " + value);
    	}
		return null;
	}

	public static AttachmentsEnabled parse(org.kxml2.kdom.Element parser) {
        String value = parser.getChildCount() > 0 ? (String) parser.getChild(0) : "";
        return fromString(value);
    }

	@Override
	public ElementType getNamespace() {
		return ELEMENT_TYPE;
	}

	@Override
	public String getElementName() {
		return "AttachmentsEnabled";
	}

}
