/*
 * Holds the integer RecipientCount element. fromNode reads the first child text of a node and the
 * private parseValue converts it with Integer.parseInt.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

import org.kxml2.kdom.Element;

/**
 * The {@code RecipientCount} element.
 */
public final class RecipientCountElement extends IntegerElement implements ResolveType {

    public RecipientCountElement(int value) {
        super(value);
    }

    /**
     * Returns null for null or unparsable text, after a line on standard error. A childless node
     * supplies an empty string, which fails to parse, so it also gives null, while "3" gives 3.
     */
    private static RecipientCountElement parseValue(String aContent) {
        if (aContent != null) {
            try {
                return new RecipientCountElement(Integer.parseInt(aContent));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid RecipientCount: " + aContent);
            }
        }
        return null;
    }

    public static RecipientCountElement fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "RecipientCount";
    }
}
