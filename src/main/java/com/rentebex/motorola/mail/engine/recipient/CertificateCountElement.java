/*
 * Holds the integer CertificateCount element. fromNode reads the first child text of a node and
 * parseValue converts it with Integer.parseInt, giving null when the text is missing or not a
 * plain int.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

import org.kxml2.kdom.Element;

/**
 * The {@code CertificateCount} element.
 */
public final class CertificateCountElement extends IntegerElement implements ResolveType {

    public CertificateCountElement(int value) {
        super(value);
    }

    /**
     * The method is private, so parsing is reached only through fromNode. An empty string from a
     * childless node fails to parse and gives null after a line on standard error.
     */
    private static CertificateCountElement parseValue(String aContent) {
        if (aContent != null) {
            try {
                return new CertificateCountElement(Integer.parseInt(aContent));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid MinDevicePasswordLength: " + aContent);
            }
        }
        return null;
    }

    public static CertificateCountElement fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "CertificateCount";
    }
}
