package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class OtherAddressStateProperty extends StringElement
        implements ContactProperty {
    private OtherAddressStateProperty(String value_) {
        super(value_);
    }

    /**
     * Null gives null; any other string, including an empty one, makes a property.
     */
    public static OtherAddressStateProperty of(final String value_) {
        return value_ != null ? new OtherAddressStateProperty(value_) : null;
    }

    /**
     * With getChildCount() at zero the state becomes an empty string, so null is not returned. getChild(0) must be a
     * String or the cast throws.
     */
    public static OtherAddressStateProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "OtherAddressState";
    }
}
