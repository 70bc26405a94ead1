package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class MiddleNameProperty extends StringElement
        implements ContactProperty {
    private MiddleNameProperty(String value_) {
        super(value_);
    }

    /**
     * Only a null value gives null; an empty string still makes a property.
     */
    public static MiddleNameProperty of(final String value_) {
        return value_ != null ? new MiddleNameProperty(value_) : null;
    }

    /**
     * A node whose getChildCount() is zero gives an empty property, not null. getChild(0) must be a String or the
     * cast throws.
     */
    public static MiddleNameProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "MiddleName";
    }
}
