/*
 * Holds a calendar body text as a string element that, unlike most elements here, is written only
 * for protocol versions below V12_0. parse wraps any non-null string unchanged. parseNode falls
 * back to the empty string when the node has no children.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class Body extends StringElement
        implements CalendarTypes
{
    private Body(String value) { super(value); }

    public static Body parse(final String value) {
        return (value == null ? null : new Body(value));
    }

    /** Used by DOM parsers. */
    public static Body parseNode(org.kxml2.kdom.Element node) {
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
        // The test is inverted compared with the other gates: from V12_0 on nothing is appended,
        // and earlier versions delegate to the superclass.
        return (version.compareTo(ProtocolVersion.V12_0) >= 0
                ? buffer
                : super.appendValue(buffer, parent, children, version, context));
    }

    @Override
    public ElementType getProperty() {
        return CALENDAR;
    }

    @Override
    public String getPropertyName() {
        return "Body";
    }
}
