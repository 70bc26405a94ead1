package com.rentebex.motorola.mail.engine.a.a.email2;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the email2:Sender property.
 */
public final class Sender extends StringElement implements Email2Constants {
    private Sender(String id) {
        super(id);
    }

    /**
     * Only null input maps to null; the empty string is a valid Sender here.
     */
    public static Sender parseValue(String s) {
        return s == null ? null : new Sender(s);
    }

    /** Create a Sender encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new Sender, or null if the first parameter is null.
     */
    public static Sender fromParams(Element params) {
        // Without a first parameter this returns a Sender holding the empty string.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public StringBuffer append(final StringBuffer sb, final ElementType parent, final ElementType[] path,
            final ProtocolVersion protocolVersion, AppendContext ctx) {
        // Older than V14_0: the buffer is returned with nothing added.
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
        return "Sender";
    }
}
