package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class DepartmentProperty extends StringElement
        implements ContactProperty {
    private DepartmentProperty(String value_) {
        super(value_);
    }

    /**
     * Only null gives null; an empty department still makes a property.
     */
    public static DepartmentProperty of(final String value_) {
        return value_ != null ? new DepartmentProperty(value_) : null;
    }

    /**
     * A node with getChildCount() of zero gives an empty value, not null. getChild(0) must be a String or the cast
     * throws.
     */
    public static DepartmentProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "Department";
    }
}
