/*
 * Wraps the text of a Version element as a date value. It passes the element's first child to
 * DateElement, or an empty string when the element has none.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class Version extends DateElement implements ItemOperationsNamespace {

	public Version(String value) {
		super(value);
	}

	 public static Version parse(org.kxml2.kdom.Element parser) {
	        int c = parser.getChildCount();
	        String verstion = c > 0 ? (String) parser.getChild(0) : "";
	        return new Version(verstion);
	}

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "Version";
	}

}
