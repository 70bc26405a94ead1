/*
 * Holds a conference link string as an element written only for protocol versions V14_1 and later.
 * parse wraps any non-null string unchanged. As a result, the empty string passed by parseNode for
 * a childless node becomes an element with an empty value rather than null.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class OnlineMeetingConfLink extends StringElement
        implements CalendarTypes
{
    private OnlineMeetingConfLink(String value) { super(value); }

    public static OnlineMeetingConfLink parse(final String value) {
        return (value == null ? null : new OnlineMeetingConfLink(value));
    }

    /** Used by DOM parsers. */
    public static OnlineMeetingConfLink parseNode(org.kxml2.kdom.Element node) {
        return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }

    @Override
    public StringBuffer appendValue(
            final StringBuffer buffer,
            final ElementType parent,
            final ElementType[] children,
            final ProtocolVersion version,
            final AppendContext context)
    {
        // Versions below V14_1, including V14_0, get the buffer back untouched; only V14_1 and
        // later delegate to the superclass.
        return (version.compareTo(ProtocolVersion.V14_1) < 0
                ? buffer
                : super.appendValue(buffer, parent, children, version, context));
    }

    @Override
    public ElementType getProperty() {
        return CALENDAR;
    }

    @Override
    public String getPropertyName() {
        return "OnlineMeetingConfLink";
    }
}
