package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The {@code To} element.
 */
public final class ToElement extends StringElement implements ResolveType {

    public ToElement(String value) {
        super(value);
    }

        /**
         * Always yields an element, holding an empty string when aNode.getChildCount() is not positive.
         */
        public static ToElement fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return new ToElement(temp);
    }

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "To";
    }
}
