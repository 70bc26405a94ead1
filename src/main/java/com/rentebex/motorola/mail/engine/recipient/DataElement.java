/*
 * Holds the Data element of a picture as a string given to BinaryElement. fromNode reads the first
 * child text, parseValue wraps it unless it is null, and appendTo writes it only for protocol
 * versions from VERSION_G on.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BinaryElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

/**
 * The {@code Data} element of a picture.
 */
public final class DataElement extends BinaryElement implements ResolveType {

    private DataElement(String content){
        super(content);
    }

    /**
     * Only null is rejected, and the content is not checked here.
     */
    public static DataElement parseValue(String aContent) {
        if (aContent != null) {
            return new DataElement(aContent);
        }
        return null;
    }

    /**
     * Never returns null: a childless node yields an element with empty content.
     */
    public static DataElement fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType, ElementType[] parentTypeChain,
                                     ProtocolVersion version, AppendContext context) {
        // Below VERSION_G the buffer is returned unchanged, so the data is omitted.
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
        return "Data";
    }

}
