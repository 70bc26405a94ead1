package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class MobileTelephoneNumberProperty extends StringElement
        implements ContactProperty {
    private MobileTelephoneNumberProperty(String value_) {
        super(value_);
    }

    /**
     * No number format check is made; only null input gives null.
     */
    public static MobileTelephoneNumberProperty of(final String value_) {
        return value_ != null ? new MobileTelephoneNumberProperty(value_) : null;
    }

    /**
     * When getChildCount() is zero an empty number is used, so the result is a property, not null. getChild(0) must
     * be a String or the cast throws.
     */
    public static MobileTelephoneNumberProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "MobileTelephoneNumber";
    }
}
