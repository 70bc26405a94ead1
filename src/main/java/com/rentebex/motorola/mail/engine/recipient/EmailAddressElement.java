package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The {@code EmailAddress} element of a recipient.
 */
public final class EmailAddressElement extends StringElement implements ResolveType {

    public EmailAddressElement(String value) {
        super(value);
    }

    /**
     * Never returns null. The address is an empty string when aNode.getChildCount() is not positive.
     */
    public static EmailAddressElement fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return new EmailAddressElement(temp);
    }

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "EmailAddress";
    }
}
