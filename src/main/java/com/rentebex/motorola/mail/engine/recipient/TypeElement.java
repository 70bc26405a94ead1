/*
 * Holds the integer Type element of a recipient. fromNode reads the first child text and the
 * private parseValue converts it with Integer.parseInt, yielding null for empty or non-numeric
 * text after a line on standard error.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

import org.kxml2.kdom.Element;

/**
 * The {@code Type} element of a recipient.
 */
public final class TypeElement extends IntegerElement implements ResolveType {

    /**
     * The constructor is public and does no checking, so any int can be wrapped, including one
     * never parsed from a node.
     */
    public TypeElement(int value) {
        super(value);
    }

    private static TypeElement parseValue(String aContent) {
        if (aContent != null) {
            try {
                return new TypeElement(Integer.parseInt(aContent));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid Type: " + aContent);
            }
        }
        return null;
    }

    public static TypeElement fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "Type";
    }
}
