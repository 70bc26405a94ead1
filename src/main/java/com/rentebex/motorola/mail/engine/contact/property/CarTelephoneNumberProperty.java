package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class CarTelephoneNumberProperty extends StringElement
        implements ContactProperty {
    private CarTelephoneNumberProperty(String value_) {
        super(value_);
    }

    /**
     * Null gives null; any other string, including an empty one, becomes a property.
     */
    public static CarTelephoneNumberProperty of(final String value_) {
        return value_ != null ? new CarTelephoneNumberProperty(value_) : null;
    }

    /**
     * If getChildCount() is not positive an empty string is used, so null is not returned. getChild(0) must be a
     * String or the cast throws.
     */
    public static CarTelephoneNumberProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "CarTelephoneNumber";
    }
}
