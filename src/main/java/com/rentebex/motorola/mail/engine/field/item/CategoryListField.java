/*
 * Reads and writes a list of category values. from walks a node's element children and turns each
 * one named Category into a CategoryField. It then passes the array to of, which refuses a null
 * array or one with more than 300 entries. The constructor hands that array to ArrayProperty
 * through setValues. appendTo writes the list only for protocol version 14.0 or later.
 */
package com.rentebex.motorola.mail.engine.field.item;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import java.util.Vector;

public final class CategoryListField extends ArrayProperty implements ItemField {
	public final CategoryField[] categories;

	private CategoryListField(final CategoryField[] categories) {
		this.categories = categories;
		setValues(categories);
	}

	/**
	 * The cap is checked by of. An array of 301 entries makes of return null, so from also returns
	 * null for a node with more than 300 Category children.
	 */
	private static final int	maximumSize	= 300;

	public static CategoryListField of(final CategoryField[] categories) {
		if (null != categories && categories.length <= maximumSize)
			return new CategoryListField(categories);
		return null;
	}

	public static CategoryListField from(final org.kxml2.kdom.Element node) {
		final Vector vector = new Vector();
		// only element children (type 2) named "Category" are collected
		for (int i = 0, n = node.getChildCount(); i < n; i++)
			if (2 == node.getType(i)) {
				final org.kxml2.kdom.Element e = (org.kxml2.kdom.Element) node.getChild(i);
				if (e.getName().equals("Category"))
					vector.add(CategoryField.from(e));
			}
		return of((CategoryField[]) vector.toArray(new CategoryField[0]));
	}

	@Override
	public final StringBuffer appendTo(final StringBuffer buffer,
			final ElementType tag, final ElementType[] context,
			final ProtocolVersion version, final AppendContext optional) {
		// Below V14_0 nothing is written and the buffer comes back unchanged.
		if (version.compareTo(ProtocolVersion.V14_0) >= 0)
			return super.appendTo(buffer, tag, context, version, optional);
		else
			return buffer;

	}

	/**
	 * @return the kind of mail item the field is related to.
	 */
	@Override
	public final ElementType getField() {
		return itemKind;
	}

	/**
	 * @return the tag name for the element, <code>Categories</code>.
	 */
	@Override
	public final String getName() {
		return "Categories";
	}

}
