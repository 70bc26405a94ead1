/*
 * Wraps a contact's anniversary as a date element written under the tag "Anniversary". It is built
 * either from a string or from a parsed XML node's first child. The constructor is private, so
 * every instance comes from the two factories.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class AnniversaryProperty extends DateElement
        implements ContactProperty {
    private AnniversaryProperty(String value_) {
        super(value_);
    }

    /**
     * A null string gives null instead of a property, so callers must check the result before
     * using it.
     */
    public static AnniversaryProperty of(final String value_) {
        return value_ != null ? new AnniversaryProperty(value_) : null;
    }

    /**
     * When getChildCount() is zero an empty string is used, so the result is not null.
     */
    public static AnniversaryProperty fromNode(final Element node) {
        // The first child is cast to String, so a node whose first child is an element throws
        // ClassCastException.
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    protected ElementType getCategory() {
        return category;
    }

    @Override
    protected String getTagName() {
        return "Anniversary";
    }
}
