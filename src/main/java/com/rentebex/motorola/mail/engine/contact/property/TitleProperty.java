package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class TitleProperty extends StringElement
        implements ContactProperty {
    private TitleProperty(String value_) {
        super(value_);
    }

    /**
     * Only null gives null; an empty title still yields a property.
     */
    public static TitleProperty of(final String value_) {
        return value_ != null ? new TitleProperty(value_) : null;
    }

    /**
     * A node with getChildCount() of zero gives an empty title. getChild(0) must be a String or the cast throws.
     */
    public static TitleProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "Title";
    }
}
