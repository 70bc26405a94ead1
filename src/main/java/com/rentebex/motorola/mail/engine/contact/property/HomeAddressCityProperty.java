/*
 * Wraps the city of a contact's home address as a string element tagged "HomeAddressCity". Values
 * come from a string or from a parsed node's first child, and a null string yields null.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class HomeAddressCityProperty extends StringElement
        implements ContactProperty {
    private HomeAddressCityProperty(String value_) {
        super(value_);
    }

    public static HomeAddressCityProperty of(final String value_) {
        return value_ != null ? new HomeAddressCityProperty(value_) : null;
    }

    /**
     * When getChildCount() is not positive the value falls back to an empty string, not null.
     */
    public static HomeAddressCityProperty fromNode(final Element node) {
        // The cast requires the first child to be text, or a ClassCastException is thrown; any
        // further children are not read.
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "HomeAddressCity";
    }
}
