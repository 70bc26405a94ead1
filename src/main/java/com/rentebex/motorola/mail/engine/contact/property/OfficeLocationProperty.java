/*
 * Wraps a contact's office location as a string element tagged "OfficeLocation". Instances come
 * only through the static factories, where a null string gives a null result.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class OfficeLocationProperty extends StringElement
        implements ContactProperty {
    private OfficeLocationProperty(String value_) {
        super(value_);
    }

    public static OfficeLocationProperty of(final String value_) {
        return value_ != null ? new OfficeLocationProperty(value_) : null;
    }

    /**
     * If getChildCount() is zero an empty string is used, so the result is a property rather than null.
     */
    public static OfficeLocationProperty fromNode(final Element node) {
        // Only the first child is used and it must be a String for the cast to succeed; later
        // children are ignored.
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "OfficeLocation";
    }
}
