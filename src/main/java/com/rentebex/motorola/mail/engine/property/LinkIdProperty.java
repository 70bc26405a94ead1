/*
 * Holds the LinkId text of a document library item. It has a public constructor and no parseValue,
 * so fromNode wraps the first child text directly, and appendTo writes it only for protocol
 * versions from VERSION_D on.
 */
package com.rentebex.motorola.mail.engine.property;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The {@code LinkId} element of a document library item.
 */
public final class LinkIdProperty extends StringElement implements Property {

    /**
     * The constructor is public, so callers can build a LinkId for output without parsing a node.
     * Its content is not checked here.
     */
    public LinkIdProperty(String content){
        super(content);
    }

    /**
     * Never returns null. When aNode.getChildCount() is not positive, the element holds an empty string.
     */
    public static LinkIdProperty fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return new LinkIdProperty(temp);
    }

    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType,
                                 ElementType[] parentTypeChain, ProtocolVersion version, AppendContext context) {
        // Before VERSION_D the buffer is returned unchanged.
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
        return "LinkId";
    }

}
