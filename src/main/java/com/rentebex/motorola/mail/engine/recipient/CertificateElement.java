package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The {@code Certificate} element.
 */
public final class CertificateElement extends StringElement implements ResolveType {

    /**
     * Package-private, so code outside this package gets instances through fromNode.
     */
    CertificateElement(String value) {
        super(value);
    }

    /**
     * Never returns null. The empty string stands in when aNode.getChildCount() is not positive.
     */
    public static CertificateElement fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return new CertificateElement(temp);
    }

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "Certificate";
    }
}
