/*
 * Defines the ItemOperations Schema container element, which adds no children of its own and only
 * supplies its name and namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class Schema extends ArrayProperty implements ItemOperationsNamespace {

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "Schema";
	}

}
