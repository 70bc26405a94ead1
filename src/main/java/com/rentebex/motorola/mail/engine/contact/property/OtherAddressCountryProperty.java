package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class OtherAddressCountryProperty extends StringElement
        implements ContactProperty {
    private OtherAddressCountryProperty(String value_) {
        super(value_);
    }

    /**
     * Returns null only for null input; an empty string still builds a property.
     */
    public static OtherAddressCountryProperty of(final String value_) {
        return value_ != null ? new OtherAddressCountryProperty(value_) : null;
    }

    /**
     * A node with getChildCount() of zero gives an empty country, not null. getChild(0) must be a String or the cast
     * throws.
     */
    public static OtherAddressCountryProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "OtherAddressCountry";
    }
}
