/*
 * Wraps a contact's assistant name as a string element tagged "AssistantName". The private
 * constructor forces creation through the factories, where a null string maps to a null result.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class AssistantNameProperty extends StringElement
        implements ContactProperty {
    private AssistantNameProperty(String value_) {
        super(value_);
    }

    public static AssistantNameProperty of(final String value_) {
        return value_ != null ? new AssistantNameProperty(value_) : null;
    }

    /**
     * With no children, according to getChildCount(), the name becomes an empty string instead of null.
     */
    public static AssistantNameProperty fromNode(final Element node) {
        // Only the first child is read and it must be text for the cast to succeed; any later
        // children are ignored.
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "AssistantName";
    }
}
