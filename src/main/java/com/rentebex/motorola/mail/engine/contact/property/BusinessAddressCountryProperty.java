package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class BusinessAddressCountryProperty extends StringElement
        implements ContactProperty {
    private BusinessAddressCountryProperty(String value_) {
        super(value_);
    }

    /**
     * Returns null only for null input; an empty country still builds a property.
     */
    public static BusinessAddressCountryProperty of(final String value_) {
        return value_ != null ? new BusinessAddressCountryProperty(value_) : null;
    }

    /**
     * When getChildCount() is zero an empty string is used instead of null. getChild(0) must be a String or the cast
     * throws.
     */
    public static BusinessAddressCountryProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "BusinessAddressCountry";
    }
}
