/*
 * Wraps the text of an ItemOperations element as a string value; parse takes the element's first
 * child as that text, or an empty string when the element has no children.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class Data extends StringElement implements ItemOperationsNamespace {

	public Data(String value) {
		super(value);
	}

    public static Data parse(org.kxml2.kdom.Element xmlNode) {
        int count = xmlNode.getChildCount();
        String data = count > 0 ? (String) xmlNode.getChild(0) : "";
        return new Data(data);
    }

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "Data";
	}

}
