package com.rentebex.motorola.mail.engine.a.a.email2;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the email2:LastVerbExecutionTime property.
 */
public final class LastVerbExecutionTime extends DateElement implements Email2Constants {
    private LastVerbExecutionTime(String id) {
        super(id);
    }

    /**
     * The string goes to DateElement as given; this method only turns null into null.
     */
    public static LastVerbExecutionTime parseValue(String s) {
        return s == null ? null : new LastVerbExecutionTime(s);
    }

    /** Create an LastVerbExecutionTime encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new LastVerbExecutionTime, or null if the first parameter is null.
     */
    public static LastVerbExecutionTime fromParams(Element params) {
        // With no first parameter the empty string is passed to DateElement instead of returning
        // null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public StringBuffer append(final StringBuffer sb, final ElementType parent, final ElementType[] path,
            final ProtocolVersion protocolVersion, AppendContext ctx) {
        // Before V14_0 the element is not written; sb is returned so the call chain continues.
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
        return "LastVerbExecutionTime";
    }
}
