package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class BusinessFaxNumberProperty extends StringElement
        implements ContactProperty {
    private BusinessFaxNumberProperty(String value_) {
        super(value_);
    }

    /**
     * Only null gives null; an empty fax number still makes a property.
     */
    public static BusinessFaxNumberProperty of(final String value_) {
        return value_ != null ? new BusinessFaxNumberProperty(value_) : null;
    }

    /**
     * A node with getChildCount() of zero yields an empty value instead of null. getChild(0) must be a String or the
     * cast throws.
     */
    public static BusinessFaxNumberProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "BusinessFaxNumber";
    }
}
