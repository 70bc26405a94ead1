package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class OtherAddressStreetProperty extends StringElement
        implements ContactProperty {
    private OtherAddressStreetProperty(String value_) {
        super(value_);
    }

    /**
     * Null gives null; every other string, empty included, becomes a property.
     */
    public static OtherAddressStreetProperty of(final String value_) {
        return value_ != null ? new OtherAddressStreetProperty(value_) : null;
    }

    /**
     * When getChildCount() is not positive an empty street is produced instead of null. getChild(0) must be a String
     * or the cast throws.
     */
    public static OtherAddressStreetProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "OtherAddressStreet";
    }
}
