/*
 * Holds a byte range as text in the form start-end.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class Range extends StringElement implements ItemOperationsNamespace {

	public Range(String range) {
		super(range);
	}

	/**
	 * Joins the two bounds with a hyphen, e.g. Range(0, 1023) gives "0-1023". The bounds are not
	 * checked for order or sign.
	 */
	public Range(int range1, int range2) {
        this(range1 + "-" + range2);
    }

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "Range";
	}

}
