/*
 * Wraps a contact's first e-mail address as a string element tagged "Email1Address". No format
 * check is made here, and a null string yields null rather than a property.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class Email1AddressProperty extends StringElement
        implements ContactProperty {
    private Email1AddressProperty(String value_) {
        super(value_);
    }

    public static Email1AddressProperty of(final String value_) {
        return value_ != null ? new Email1AddressProperty(value_) : null;
    }

    /**
     * If getChildCount() is zero the address becomes an empty string, so the result is not null.
     */
    public static Email1AddressProperty fromNode(final Element node) {
        // The first child is cast to String, so a node whose first child is an element throws
        // ClassCastException; later children are ignored.
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "Email1Address";
    }
}
