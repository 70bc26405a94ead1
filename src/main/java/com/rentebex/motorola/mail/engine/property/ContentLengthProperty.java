/*
 * Holds the integer ContentLength of a document library item, built from a parsed node and written
 * back as XML. fromNode hands the node's first child text to parseValue, which converts it or
 * yields null, and appendTo writes the value only from VERSION_D on.
 */
package com.rentebex.motorola.mail.engine.property;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

import org.kxml2.kdom.Element;

/**
 * The {@code ContentLength} element of a document library item.
 */
public final class ContentLengthProperty extends IntegerElement implements Property {

    private ContentLengthProperty(int content){
        super(content);
    }

    /**
     * Null input, or any text Integer.parseInt rejects, gives null after a line on standard error:
     * "1024" gives 1024, but "", " 12" or "2147483648", which overflows int, give null.
     */
    public static ContentLengthProperty parseValue(String aContent) {
        if (aContent != null) {
            try {
                int value = Integer.parseInt(aContent);
                return new ContentLengthProperty(value);
            } catch (NumberFormatException ex) {
                System.err.println("Invalid ContentLength: " + aContent);
            }
        }
        return null;
    }

    /**
     * When aNode.getChildCount() is not positive, the empty fallback fails to parse, so this returns null.
     */
    public static ContentLengthProperty fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType, ElementType[] parentTypeChain,
                                 ProtocolVersion version, AppendContext context) {
        // Before VERSION_D the buffer comes back unchanged, so the element is left out entirely.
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
        return "ContentLength";
    }

}
