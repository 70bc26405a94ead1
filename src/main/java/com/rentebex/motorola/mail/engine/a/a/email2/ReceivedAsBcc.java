package com.rentebex.motorola.mail.engine.a.a.email2;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the email2:ReceivedAsBcc property.
 */
public final class ReceivedAsBcc extends IntegerElement implements Email2Constants {
    public ReceivedAsBcc(int value) {
        super(value);
    }

    /**
     * Null input gives null; non-integer text is logged and also gives null. Any int, negative
     * included, is kept as given.
     */
    private static ReceivedAsBcc parseValue(String s) {
        if (!(s == null)) {
            try {
                return new ReceivedAsBcc(Integer.parseInt(s));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid value: " + s);
            }
        }
        return null;
    }

    /** Create a ReceivedAsBcc encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new ReceivedAsBcc, or null if the value is not an integer.
     */
    public static ReceivedAsBcc fromParams(Element params) {
        // Without a first parameter the empty string fails Integer.parseInt, so the caller gets
        // null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public StringBuffer append(final StringBuffer sb, final ElementType parent, final ElementType[] path,
            final ProtocolVersion protocolVersion, AppendContext ctx) {
        // Only V14_0 and later write the element; earlier versions return sb untouched.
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
        return "ReceivedAsBcc";
    }
}
