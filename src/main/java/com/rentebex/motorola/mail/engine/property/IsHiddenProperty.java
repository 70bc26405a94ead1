/*
 * Holds the IsHidden flag of a document library item, stored as a boolean after the node text is
 * parsed as an integer. fromNode feeds the first child text to parseValue, which may yield null,
 * and appendTo emits the flag only for VERSION_D and later.
 */
package com.rentebex.motorola.mail.engine.property;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

/**
 * The {@code IsHidden} element of a document library item.
 */
public final class IsHiddenProperty extends BooleanElement implements Property {

    private IsHiddenProperty(boolean content){
        super(content);
    }

    /**
     * Zero maps to false and every other parsed integer maps to true, so "2" also means hidden.
     * Text such as "yes", " 1" with a space, or an empty string is logged and gives null.
     */
    public static IsHiddenProperty parseValue(String aContent) {
        if (aContent != null) {
            try {
                int value = Integer.parseInt(aContent);
                return new IsHiddenProperty(value != 0);
            } catch (NumberFormatException ex) {
                System.err.println("Invalid IsHidden: " + aContent);
            }
        }
        return null;
    }

    /**
     * The empty fallback used when aNode.getChildCount() is not positive does not parse, so null results.
     */
    public static IsHiddenProperty fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType, ElementType[] parentTypeChain,
                                 ProtocolVersion version, AppendContext context) {
        // Returning the buffer as given keeps the element out of older-version output.
        if (version.compareTo(ProtocolVersion.VERSION_D) < 0) {
            return xml;
        }
        return super.appendTo(xml, parentType, parentTypeChain, version, context);
    }

    @Override
	public ElementType getType() {
        return DOCUMENT_TYPE;
    }

    @Override
	public String getName() {
        return "IsHidden";
    }

}
