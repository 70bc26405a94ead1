package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class Home2TelephoneNumberProperty extends StringElement
        implements ContactProperty {
    private Home2TelephoneNumberProperty(String value_) {
        super(value_);
    }

    /**
     * Returns null only for null input; no number format check is made.
     */
    public static Home2TelephoneNumberProperty of(final String value_) {
        return value_ != null ? new Home2TelephoneNumberProperty(value_) : null;
    }

    /**
     * With getChildCount() at zero the number becomes an empty string, so the result is non-null. getChild(0) must be
     * a String or the cast throws.
     */
    public static Home2TelephoneNumberProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "Home2TelephoneNumber";
    }
}
