/*
 * Carries a contact's weighted rank as an integer element tagged "WeightedRank", written only for
 * protocol version V14_0 and later. It can be parsed from a string or a node's text. The
 * constructor is public, so a rank can also be built straight from an int without parsing.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

public final class WeightedRankProperty extends IntegerElement
        implements ContactProperty {
    public WeightedRankProperty(final int value_) {
        super(value_);
    }

    public static WeightedRankProperty of(final String value_) {
        WeightedRankProperty retval = null;
        if (value_ != null) {
            try {
                // Text that Integer.parseInt rejects, such as "3.5" or the empty string, is logged
                // to standard error and gives null. That means a node with no children yields no
                // property.
                retval = new WeightedRankProperty(Integer.parseInt(value_));
            } catch (NumberFormatException e) {
                System.err.println("Invalid value: " + value_);
            }
        }
        return retval;
    }

    public static WeightedRankProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    // Only written from protocol version V14_0 on.
    @Override
    public StringBuffer appendTo(final StringBuffer sb,
                                 final ElementType parent,
                                 final ElementType[] path,
                                 final ProtocolVersion version,
                                 final AppendContext cxt) {
        // Versions ordered before V14_0 get the buffer back unchanged, so the element is dropped
        // from the output rather than rejected.
        return version.compareTo(ProtocolVersion.V14_0) >= 0
                ? super.appendTo(sb, parent, path, version, cxt) : sb;
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "WeightedRank";
    }
}
