package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class HomeAddressStreetProperty extends StringElement
        implements ContactProperty {
    private HomeAddressStreetProperty(String value_) {
        super(value_);
    }

    /**
     * Returns null only for null input; an empty street still makes a property.
     */
    public static HomeAddressStreetProperty of(final String value_) {
        return value_ != null ? new HomeAddressStreetProperty(value_) : null;
    }

    /**
     * If getChildCount() is not positive an empty string is used, so the result is non-null. getChild(0) must be a
     * String or the cast throws.
     */
    public static HomeAddressStreetProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "HomeAddressStreet";
    }
}
