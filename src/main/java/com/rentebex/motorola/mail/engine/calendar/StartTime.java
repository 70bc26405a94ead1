/*
 * Wraps a start-time date string and, unlike several siblings, adds no version gate of its own.
 * parse maps null to null and wraps anything else unchanged. parseNode passes the node's first
 * child as text, or the empty string when there is none.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;

public final class StartTime extends DateElement
        implements CalendarTypes
{
    private StartTime(String value) { super(value); }

    public static StartTime parse(final String value) {
        return (value == null ? null : new StartTime(value));
    }

    public static StartTime parseNode(org.kxml2.kdom.Element node) {
        return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }

    @Override
    public ElementType getProperty() {
        return CALENDAR;
    }

    @Override
    public String getPropertyName() {
        return "StartTime";
    }
}
