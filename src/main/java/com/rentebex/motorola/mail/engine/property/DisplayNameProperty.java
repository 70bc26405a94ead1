/*
 * Holds the DisplayName text of a document library item. fromNode reads the first child of the
 * node as a string, parseValue wraps it whenever it is not null, and appendTo writes it through
 * StringElement only when the protocol version is VERSION_D or later.
 */
package com.rentebex.motorola.mail.engine.property;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The {@code DisplayName} element of a document library item.
 */
public final class DisplayNameProperty extends StringElement implements Property {

    private DisplayNameProperty(String content){
        super(content);
    }

    /**
     * Any non-null string is accepted as is, so blank or whitespace names are kept unchanged.
     */
    public static DisplayNameProperty parseValue(String aContent) {
        if (aContent != null) {
            return new DisplayNameProperty(aContent);
        }
        return null;
    }

    /**
     * Never null here: a non-positive aNode.getChildCount() gives an empty display name.
     */
    public static DisplayNameProperty fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType, ElementType[] parentTypeChain,
                                 ProtocolVersion version, AppendContext context) {
        // For a version below VERSION_D the element is skipped and the buffer is returned
        // unchanged.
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
        return "DisplayName";
    }

}
