package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The {@code DisplayName} element of a recipient.
 */
public final class DisplayNameElement extends StringElement implements ResolveType {

    public DisplayNameElement(String value) {
        super(value);
    }

    /**
     * Never returns null. The value is an empty string when aNode.getChildCount() is not positive.
     */
    public static DisplayNameElement fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return new DisplayNameElement(temp);
    }

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "DisplayName";
    }
}
