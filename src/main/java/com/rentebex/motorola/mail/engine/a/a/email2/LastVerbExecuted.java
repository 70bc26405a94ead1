package com.rentebex.motorola.mail.engine.a.a.email2;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the email2:LastVerbExecuted property.
 */
public final class LastVerbExecuted extends IntegerElement implements Email2Constants {
    public LastVerbExecuted(int value) {
        super(value);
    }

    /**
     * Returns null for null or non-integer text, logging the latter. A value outside the int
     * range, such as 2147483648, also fails to parse and gives null.
     */
    private static LastVerbExecuted parseValue(String s) {
        if (!(s == null)) {
            try {
                return new LastVerbExecuted(Integer.parseInt(s));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid value: " + s);
            }
        }
        return null;
    }

    /** Create a LastVerbExecuted encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new LastVerbExecuted, or null if the value is not an integer.
     */
    public static LastVerbExecuted fromParams(Element params) {
        // With no first parameter the empty string is passed on, which Integer.parseInt rejects,
        // so the result is null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public StringBuffer append(final StringBuffer sb, final ElementType parent, final ElementType[] path,
            final ProtocolVersion protocolVersion, AppendContext ctx) {
        // Below V14_0 nothing is written and sb comes back unchanged, so callers can still chain
        // on it.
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
        return "LastVerbExecuted";
    }
}
