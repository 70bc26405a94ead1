package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class WebpageProperty extends StringElement
        implements ContactProperty {
    private WebpageProperty(String value_) {
        super(value_);
    }

    /**
     * No URL check is made; only null gives null.
     */
    public static WebpageProperty of(final String value_) {
        return value_ != null ? new WebpageProperty(value_) : null;
    }

    /**
     * A node with getChildCount() of zero gives an empty page, not null. getChild(0) must be a String or the cast
     * throws.
     */
    public static WebpageProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "Webpage";
    }
}
