package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.b.b.b;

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
     * When e() is not positive an empty street is produced instead of null. f(0) must be a String
     * or the cast throws.
     */
    public static OtherAddressStreetProperty fromNode(final b node) {
        return of(node.e() > 0 ? (String) node.f(0) : "");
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
