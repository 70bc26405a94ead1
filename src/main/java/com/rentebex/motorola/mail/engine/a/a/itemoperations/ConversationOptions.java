/*
 * Builds the Options element of a conversation move, holding at most the single MoveAlways child,
 * which is stored in a public field and added as a child at construction.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Options of a conversation Move. A null option gives an empty Options element.
 */
public final class ConversationOptions extends ArrayProperty implements ItemOperationsNamespace {

	public final ItemOperationsOptions moveAlways;

	public ConversationOptions(ItemOperationsOptions moveAlways) {
		super();
		this.moveAlways = moveAlways;
		// The child list is fixed here, and later reads of moveAlways see this same object.
		addChild(this.moveAlways);
	}

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "Options";
	}

}
