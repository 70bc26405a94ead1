package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class BusinessTelephoneNumberProperty extends StringElement
        implements ContactProperty {
    private BusinessTelephoneNumberProperty(String value_) {
        super(value_);
    }

    /**
     * Null gives null; any other string, empty included, is wrapped without a format check.
     */
    public static BusinessTelephoneNumberProperty of(final String value_) {
        return value_ != null ? new BusinessTelephoneNumberProperty(value_) : null;
    }

    /**
     * If getChildCount() is not positive the number falls back to an empty string, so the result is non-null.
     * getChild(0) must be a String or the cast throws.
     */
    public static BusinessTelephoneNumberProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "BusinessTelephoneNumber";
    }
}
