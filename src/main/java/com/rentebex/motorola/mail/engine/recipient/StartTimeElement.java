/*
 * Holds the StartTime value as unconverted text for DateElement. fromNode reads the first child
 * text, parseValue wraps any non-null string, and appendTo writes the element only for protocol
 * versions from VERSION_F on.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

/**
 * The {@code StartTime} element.
 */
public final class StartTimeElement extends DateElement implements ResolveType {

    private StartTimeElement(String content){
        super(content);
    }

    public static StartTimeElement parseValue(String aContent) {
        if (aContent != null) {
            return new StartTimeElement(aContent);
        }
        return null;
    }

    /**
     * Never returns null: a childless node gives an element with empty content, and only the first
     * child is read.
     */
    public static StartTimeElement fromNode(Element aNode) {
        final String temp = (aNode.getChildCount() > 0) ? (String) aNode.getChild(0) : "";
        return parseValue(temp);
    }

    @Override
	public StringBuffer appendTo(StringBuffer xml, ElementType parentType, ElementType[] parentTypeChain, ProtocolVersion version, AppendContext context) {
        // Before VERSION_F the buffer is returned unchanged, so StartTime is omitted.
        if (version.compareTo(ProtocolVersion.VERSION_F) < 0) {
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
        return "StartTime";
    }

}
