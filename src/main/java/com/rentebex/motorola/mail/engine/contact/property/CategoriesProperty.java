/*
 * Groups a contact's categories into an array element tagged "Categories", with one
 * CategoryProperty per entry. fromNode walks the node's children and turns each child element
 * named exactly "Category" into a CategoryProperty. The public field and setElements are handed
 * the same array reference.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

import java.util.Vector;

public final class CategoriesProperty extends ArrayProperty
        implements ContactProperty {
    public final CategoryProperty[] categories;

    private CategoriesProperty(final CategoryProperty[] categories_) {
        // The field is set before setElements so both refer to the same array instance passed in
        // by the caller.
        categories = categories_;
        setElements(categories);
    }

    public static CategoriesProperty of(final CategoryProperty[] categories_) {
        return categories_ != null ? new CategoriesProperty(categories_) : null;
    }

    // Collects the "Category" child elements of the node.
    public static CategoriesProperty fromNode(final Element node) {
        Vector v = new Vector();
        for (int i = 0, elements = node.getChildCount(); i < elements; i++) {
            // Only entries whose getType(i) is 2 are cast to Element; all other entries are skipped.
            if (node.getType(i) == 2) {
                Element child = (Element) node.getChild(i);
                if (child.getName().equals("Category")) {
                    v.add(CategoryProperty.fromNode(child));
                }
            }
        }
        // The array is never null here, so a node with no Category children still gives a property
        // with zero entries, not null.
        return CategoriesProperty.of((CategoryProperty[])v.toArray(new CategoryProperty[0]));
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "Categories";
    }
}
