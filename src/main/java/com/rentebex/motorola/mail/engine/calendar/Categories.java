/*
 * Gathers a node's Category children into an array-backed element capped at 300 entries. parseNode
 * skips non-element children and keeps only Category tags, in document order. It then hands the
 * array to of, which rejects a null array or one longer than 300.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

public final class Categories extends ArrayProperty implements CalendarTypes {
	public final Category[] categories;

	private Categories(final Category[] categories) {
		this.categories = categories;
		_validate(categories);
	}

	public static Categories of(final Category[] categories) {
		// An empty array is accepted, so a node with no Category children yields an empty
		// Categories, not null.
		return ((categories == null) || (categories.length > 300) ? null : new Categories(categories));
	}

	public static Categories parseNode(final org.kxml2.kdom.Element node) {
		final Vector vector = new Vector();

		for (int count = node.getChildCount(), i = 0; i < count; ++i) {
			// only element children are considered
			if (node.getType(i) != 2) {
				continue;
			}

			org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)node.getChild(i);
			String tag = child.getName();

			if (tag.equals("Category")) {
				vector.add(Category.fromXml(child));
			}
		}

		// With 301 matching children this returns null, so a present Categories node can still
		// produce no element.
		return of((Category[])vector.toArray(new Category[0]));
	}

	@Override
	public ElementType getProperty() {
		return CALENDAR;
	}

	@Override
	public String getPropertyName() {
		return "Categories";
	}
}
