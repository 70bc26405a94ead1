package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class JobTitleProperty extends StringElement
        implements ContactProperty {
    private JobTitleProperty(String value_) {
        super(value_);
    }

    /**
     * Null gives null; an empty title still makes a property.
     */
    public static JobTitleProperty of(final String value_) {
        return value_ != null ? new JobTitleProperty(value_) : null;
    }

    /**
     * A node with getChildCount() of zero gives an empty title. getChild(0) must be a String or the cast throws.
     */
    public static JobTitleProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "JobTitle";
    }
}
