package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class BusinessAddressStreetProperty extends StringElement
        implements ContactProperty {
    private BusinessAddressStreetProperty(String value_) {
        super(value_);
    }

    /**
     * Null in gives null out; every other string, empty included, is wrapped.
     */
    public static BusinessAddressStreetProperty of(final String value_) {
        return value_ != null ? new BusinessAddressStreetProperty(value_) : null;
    }

    /**
     * When getChildCount() is zero the street falls back to an empty string instead of null. getChild(0) must be a
     * String or the cast throws.
     */
    public static BusinessAddressStreetProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "BusinessAddressStreet";
    }
}
