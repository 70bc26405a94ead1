package com.rentebex.motorola.mail.engine.a.a.email2;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BinaryElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the email2:ConversationId property.
 */
public final class ConversationId extends BinaryElement implements Email2Constants {
    private ConversationId(String conversationId) {
        super(conversationId);
    }

    /**
     * Null gives null; every other string, including the empty one, is wrapped unchecked.
     */
    public static ConversationId parseValue(String s) {
        if (s == null) {
            return null;
        }

        return new ConversationId(s);
    }

    /** Create a ConversationId encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return The new ConversationId, or null if the first parameter is null.
     */
    public static ConversationId fromParams(Element params) {
        // A missing first parameter yields an element with an empty ID, not null.
        return parseValue(params.getChildCount() > 0 ? (String)params.getChild(0) : "");
    }

    @Override
    public StringBuffer append(final StringBuffer sb, final ElementType parent, final ElementType[] path,
            final ProtocolVersion protocolVersion, AppendContext ctx) {
        // This element exists only from V14_0 on; for older versions nothing is appended.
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
        return "ConversationId";
    }
}
