/*
 * Wraps a contact's spouse name as a string element tagged "Spouse". It is created from a string
 * or a node's text through factories that map a null string to null.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class SpouseProperty extends StringElement
        implements ContactProperty {
    private SpouseProperty(String value_) {
        super(value_);
    }

    public static SpouseProperty of(final String value_) {
        return value_ != null ? new SpouseProperty(value_) : null;
    }

    /**
     * A node with getChildCount() of zero yields an empty value rather than null.
     */
    public static SpouseProperty fromNode(final Element node) {
        // The first child must be text, or the cast throws ClassCastException; any children after
        // it are not read.
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "Spouse";
    }
}
