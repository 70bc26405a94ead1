package com.rentebex.motorola.mail.engine.a.a.email2;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the
 * <code>email2:UmUserNotes</code>
 * property.
 */
public final class UmUserNotes extends StringElement
        implements Email2Constants {
    private UmUserNotes(String notes) {
        super(notes);
    }

    /**
     * Only null is refused; the text, empty or not, is stored as given.
     */
    public static UmUserNotes parseValue(String s) {
        return s == null ? null : new UmUserNotes(s);
    }

    /** Creates an <code>UmUserNotes</code> encapsulation from the
     * provided parameters.
     * @param params
     *            The params; only the first one, if any, is used.
     * @return The new <code>UmUserNotes</code>,
     *            or <i>null</i>
     *            if the first parameter is null.
     */
    public static UmUserNotes fromParams(Element params) {
        // If there is no first parameter the result is an element holding the empty string, never
        // null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public StringBuffer append(final StringBuffer sb, final ElementType parent, final ElementType[] path,
            final ProtocolVersion protocolVersion, AppendContext ctx) {
        // For protocol versions below V14_0 the element is skipped and sb is returned unchanged.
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
        return "UmUserNotes";
    }
}
