/*
 * Holds the CreationDate value of a document library item as the text it arrived in, handed to
 * DateElement unconverted here. fromNode takes the first child text, parseValue wraps it unless it
 * is null, and appendTo emits it only for protocol versions from VERSION_D on.
 */
package com.rentebex.motorola.mail.engine.property;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

/**
 * The {@code CreationDate} element of a document library item.
 */
public final class CreationDateProperty extends DateElement implements Property {

    private CreationDateProperty(String content){
        super(content);
    }

    /**
     * No date format is checked here: any string that arrives, including an empty one, is passed
     * straight to the DateElement constructor.
     */
    public static CreationDateProperty parseValue(String aContent) {
        if (aContent != null) {
            return new CreationDateProperty(aContent);
        }
        return null;
    }

    /**
     * This never returns null, because a non-positive aNode.getChildCount() yields an empty string, not null.
     */
    public static CreationDateProperty fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType, ElementType[] parentTypeChain,
                                 ProtocolVersion version, AppendContext context) {
        // Versions older than VERSION_D get the buffer back as it came, so no CreationDate is
        // written.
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
        return "CreationDate";
    }

}
