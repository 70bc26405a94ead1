/*
 * Carries a contact's body size as an integer element that is written only for protocol versions
 * older than V12_0. Both the constructor and the parsing factory are private, so fromNode is the
 * only way outside the class to get one. Text that is not a decimal int is reported on standard
 * error and yields null instead of an exception.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

public final class BodySizeProperty extends IntegerElement
        implements ContactProperty  {
    private BodySizeProperty(int value_) {
        super(value_);
    }

    private static BodySizeProperty of(final String value_) {
        BodySizeProperty retval = null;
        if (value_ != null) {
            try {
                // Integer.parseInt accepts an optional sign but no spaces or fractions, so "2048"
                // gives 2048, while " 2048" or "20.5" lands in the catch and the method returns
                // null.
                retval = new BodySizeProperty(Integer.parseInt(value_));
            } catch (NumberFormatException e) {
                System.err.println("Invalid BodySize: " + value_);
            }
        }
        return retval;
    }

    public static BodySizeProperty fromNode(final Element node) {
        // Unlike the string properties, a node whose getChildCount() is zero gives null here, since the empty
        // string fails to parse.
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    // Only written for protocol versions older than V12_0.
    @Override
    public StringBuffer appendTo(final StringBuffer sb,
                                 final ElementType parent,
                                 final ElementType[] path,
                                 final ProtocolVersion version,
                                 final AppendContext cxt) {
        // For a version ordered at or after V12_0 the buffer comes back untouched, so the element
        // is silently left out of the output rather than rejected.
        return version.compareTo(ProtocolVersion.V12_0) < 0
                ? super.appendTo(sb, parent, path, version, cxt) : sb;
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "BodySize";
    }
}
