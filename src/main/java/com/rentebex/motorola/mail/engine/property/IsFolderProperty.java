/*
 * Holds the IsFolder flag of a document library item, read as an integer from the node text and
 * stored as a boolean. fromNode supplies the first child text, parseValue converts it or yields
 * null, and appendTo writes the flag only from VERSION_D on.
 */
package com.rentebex.motorola.mail.engine.property;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

/**
 * The {@code IsFolder} element of a document library item.
 */
public final class IsFolderProperty extends BooleanElement implements Property {

    private IsFolderProperty(boolean content){
        super(content);
    }

    /**
     * Any integer other than zero counts as true: "0" gives false and "1" and "-1" give true,
     * while "true" or "" fail to parse, are logged to standard error and give null.
     */
    public static IsFolderProperty parseValue(String aContent) {
        if (aContent != null) {
            try {
                int value = Integer.parseInt(aContent);
                return new IsFolderProperty(value != 0);
            } catch (NumberFormatException ex) {
                System.err.println("Invalid IsFolder: " + aContent);
            }
        }
        return null;
    }

    /**
     * When aNode.getChildCount() is not positive, the empty fallback fails to parse, so the result is null.
     */
    public static IsFolderProperty fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType, ElementType[] parentTypeChain,
                                 ProtocolVersion version, AppendContext context) {
        // Below VERSION_D the flag is omitted by returning the buffer unchanged.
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
        return "IsFolder";
    }

}
