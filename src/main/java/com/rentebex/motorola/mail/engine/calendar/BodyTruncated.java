/*
 * Represents a body-truncated flag read from integer text and written only for protocol versions
 * below V12_0. Zero maps to false and any other integer to true. Non-numeric text is logged and
 * yields null.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class BodyTruncated extends BooleanElement
        implements CalendarTypes
{
    private BodyTruncated(final boolean value) { super(value); }

    public static BodyTruncated parse(final String value) {
        BodyTruncated bodyTruncated = null;
        if (value != null) {
            try {
                // For example "0" gives false, while "1" and "2" both give true.
                bodyTruncated = new BodyTruncated(Integer.parseInt(value) != 0);
            } catch (NumberFormatException nfe) {
                System.err.println("Invalid BodyTruncated: " + value);
            }
        }
        return bodyTruncated;
    }

    /** Used by DOM parsers. */
    public static BodyTruncated parseNode(org.kxml2.kdom.Element node) {
        // A childless node passes the empty string, which makes parseInt throw, so parse logs it
        // and returns null.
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
        // Same gate as Body: V12_0 and later append nothing and return the buffer as is.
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
        return "BodyTruncated";
    }
}
