package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class PagerNumberProperty extends StringElement
        implements ContactProperty {
    private PagerNumberProperty(String value_) {
        super(value_);
    }

    /**
     * Returns null only for null input; no number format check is made.
     */
    public static PagerNumberProperty of(final String value_) {
        return value_ != null ? new PagerNumberProperty(value_) : null;
    }

    /**
     * If getChildCount() is not positive an empty number is used instead of null. getChild(0) must be a String or the
     * cast throws.
     */
    public static PagerNumberProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "PagerNumber";
    }
}
