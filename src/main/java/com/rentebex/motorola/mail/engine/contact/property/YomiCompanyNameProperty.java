/*
 * Wraps a contact's YomiCompanyName value as a string element under that tag. It is built from a
 * string or from a parsed node's first child, and a null string yields null.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class YomiCompanyNameProperty extends StringElement
        implements ContactProperty {
    private YomiCompanyNameProperty(String value_) {
        super(value_);
    }

    public static YomiCompanyNameProperty of(final String value_) {
        return value_ != null ? new YomiCompanyNameProperty(value_) : null;
    }

    /**
     * If getChildCount() is not positive an empty string is used, so null is not returned.
     */
    public static YomiCompanyNameProperty fromNode(final Element node) {
        // The first child is cast to String, so a node whose first child is an element throws
        // ClassCastException; later children are ignored.
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "YomiCompanyName";
    }
}
