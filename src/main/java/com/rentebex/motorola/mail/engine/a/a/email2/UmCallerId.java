package com.rentebex.motorola.mail.engine.a.a.email2;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the email2:UmCallerID property.
 */
public final class UmCallerId extends StringElement implements Email2Constants {
    private UmCallerId(String id) {
        super(id);
    }

    /**
     * Null is the only rejected input; an empty string still produces an element.
     */
    public static UmCallerId parseValue(String s) {
        return s == null ? null : new UmCallerId(s);
    }

    /** Create an UmCallerId encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return The new UmCallerId, or null
     * if the first parameter is null.
     */
    public static UmCallerId fromParams(Element params) {
        // A missing first parameter gives an element with an empty caller ID rather than null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public StringBuffer append(final StringBuffer sb, final ElementType parent, final ElementType[] path,
            final ProtocolVersion protocolVersion, AppendContext ctx) {
        // Nothing is appended before V14_0; the same buffer is handed back.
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
        return "UmCallerID";
    }
}
