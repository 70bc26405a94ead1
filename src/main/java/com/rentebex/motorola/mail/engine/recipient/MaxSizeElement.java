/*
 * Holds the integer MaxSize element of a picture. fromNode reads the first child text, parseValue
 * converts it with Integer.parseInt or yields null, and appendTo writes the element only for
 * protocol versions from VERSION_G on.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

import org.kxml2.kdom.Element;

/**
 * The {@code MaxSize} element of a picture.
 */
public final class MaxSizeElement extends IntegerElement implements ResolveType {

    /**
     * No range is checked, so zero or negative sizes are stored as given.
     */
    public MaxSizeElement(int value) {
        super(value);
    }

    /**
     * Null or unparsable text gives null after a line on standard error: "2048" gives 2048, while
     * "2k", "" or a value beyond int range give null.
     */
    public static MaxSizeElement parseValue(String aValue) {
        if (aValue != null) {
            try {
                return new MaxSizeElement(Integer.parseInt(aValue));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid value: " + aValue);
            }
        }
        return null;
    }

    /**
     * When aNode.getChildCount() is not positive, the empty fallback makes this return null.
     */
    public static MaxSizeElement fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType, ElementType[] parentTypeChain,
                                     ProtocolVersion version, AppendContext context) {
        // Older versions get the buffer back as given, which leaves MaxSize out.
        if (version.compareTo(ProtocolVersion.VERSION_G) < 0) {
            return xml;
	}
        return super.appendTo(xml, parentType, parentTypeChain, version, context);
    }

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "MaxSize";
    }

}
