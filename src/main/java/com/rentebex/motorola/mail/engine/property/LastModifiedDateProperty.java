/*
 * Holds the LastModifiedDate value of a document library item as unconverted text for DateElement.
 * fromNode reads the first child text, parseValue wraps any non-null string, and appendTo writes
 * it only for protocol versions from VERSION_D on.
 */
package com.rentebex.motorola.mail.engine.property;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

/**
 * The {@code LastModifiedDate} element of a document library item.
 */
public final class LastModifiedDateProperty extends DateElement implements Property {

    private LastModifiedDateProperty(String content){
        super(content);
    }

    public static LastModifiedDateProperty parseValue(String aContent) {
        if (aContent != null) {
            return new LastModifiedDateProperty(aContent);
        }
        return null;
    }

    /**
     * Never returns null: with no children an empty string is wrapped instead, and with children
     * only the first one, cast as text, is read.
     */
    public static LastModifiedDateProperty fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType, ElementType[] parentTypeChain,
                                 ProtocolVersion version, AppendContext context) {
        // Older versions leave the buffer untouched, which drops the element.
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
        return "LastModifiedDate";
    }

}
