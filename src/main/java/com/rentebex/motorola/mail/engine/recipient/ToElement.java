package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.b.b.b;

/**
 * The {@code To} element.
 */
public final class ToElement extends StringElement implements ResolveType {

    public ToElement(String value) {
        super(value);
    }

        /**
         * Always yields an element, holding an empty string when aNode.e() is not positive.
         */
        public static ToElement fromNode(b aNode) {
        final String temp = (aNode.e() > 0) ? (String) aNode.f(0) : "";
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
