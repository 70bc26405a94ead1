package com.rentebex.motorola.mail.engine.a.a.email2;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BinaryElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the email2:ConversationIndex property.
 */
public final class ConversationIndex extends BinaryElement implements Email2Constants {
    private ConversationIndex(String conversationIndex) {
        super(conversationIndex);
    }

    /**
     * Only null gives null; any other string, the empty one included, becomes an element with no
     * check of its content.
     */
    public static ConversationIndex parseValue(String s) {
        if (s == null) {
            return null;
        }

        return new ConversationIndex(s);
    }

    /** Create a ConversationIndex encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new ConversationIndex, or null if the first parameter is null.
     */
    public static ConversationIndex fromParams(Element params) {
        // With no first parameter this yields an element holding the empty string, not null.
        return parseValue(params.getChildCount()>0 ? (String) params.getChild(0) : "");
    }

    @Override
    public StringBuffer append(final StringBuffer sb, final ElementType parent, final ElementType[] path,
            final ProtocolVersion protocolVersion, AppendContext ctx) {
        // Versions older than V14_0 leave this element out entirely; the buffer is returned as it
        // was.
        if (protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0) {
            return super.append(sb, parent, path, protocolVersion, ctx);
        } else {
            return sb;
        }
    }

    @Override
    public ElementType getElementType() {
        return email2;
    }

    @Override
    public String getName() {
        return "ConversationIndex";
    }
}
