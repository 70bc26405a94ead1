package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.b.b.b;

/**
 * The {@code DisplayName} element of a recipient.
 */
public final class DisplayNameElement extends StringElement implements ResolveType {

    public DisplayNameElement(String value) {
        super(value);
    }

    /**
     * Never returns null. The value is an empty string when aNode.e() is not positive.
     */
    public static DisplayNameElement fromNode(b aNode) {
        final String temp = (aNode.e() > 0) ? (String) aNode.f(0) : "";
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
