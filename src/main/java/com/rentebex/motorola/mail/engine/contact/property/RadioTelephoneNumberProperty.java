package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class RadioTelephoneNumberProperty extends StringElement
        implements ContactProperty {
    private RadioTelephoneNumberProperty(String value_) {
        super(value_);
    }

    /**
     * No format check is made; null is the only input that gives null.
     */
    public static RadioTelephoneNumberProperty of(final String value_) {
        return value_ != null ? new RadioTelephoneNumberProperty(value_) : null;
    }

    /**
     * When getChildCount() is zero an empty string is used, so the result is a property, not null. getChild(0) must
     * be a String or the cast throws.
     */
    public static RadioTelephoneNumberProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "RadioTelephoneNumber";
    }
}
