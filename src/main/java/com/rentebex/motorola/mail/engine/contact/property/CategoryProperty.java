/*
 * Holds one category name as a string element tagged "Category". CategoriesProperty.fromNode
 * creates one of these for each Category child it finds.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class CategoryProperty extends StringElement
        implements ContactProperty {
    private CategoryProperty(String value_) {
        super(value_);
    }

    /**
     * Null gives null, but fromNode always passes a non-null string, so the collection path never
     * adds a null entry.
     */
    public static CategoryProperty of(final String value_) {
        return value_ != null ? new CategoryProperty(value_) : null;
    }

    /**
     * A node with getChildCount() of zero yields an empty category rather than null.
     */
    public static CategoryProperty fromNode(final Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "Category";
    }
}
