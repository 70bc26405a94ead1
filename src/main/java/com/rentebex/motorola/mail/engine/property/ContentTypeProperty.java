/*
 * Holds the ContentType text of a document library item, read from a parsed node and written back
 * as XML only for protocol versions from VERSION_D on. fromNode passes the first child text to
 * parseValue, which wraps any non-null string without checking it.
 */
package com.rentebex.motorola.mail.engine.property;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The {@code ContentType} element of a document library item.
 */
public final class ContentTypeProperty extends StringElement implements Property {

    private ContentTypeProperty(String content){
        super(content);
    }

    /**
     * Only null is turned away, so an empty or malformed type string still becomes an element.
     */
    public static ContentTypeProperty parseValue(String aContent) {
        if (aContent != null) {
            return new ContentTypeProperty(aContent);
        }
        return null;
    }

    /**
     * Cannot return null, since the fallback for a non-positive aNode.getChildCount() is an empty string.
     */
    public static ContentTypeProperty fromNode(Element aNode) {
        // The cast expects the first child to be text, and any later children are not read.
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType, ElementType[] parentTypeChain,
                                 ProtocolVersion version, AppendContext context) {
        // Older versions get the buffer back as given, which omits the element.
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
        return "ContentType";
    }

}
