/*
 * Supplies the valueless MoveAlways element through one shared instance, and the private
 * constructor keeps getDefault the only source.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;

/**
 * The empty MoveAlways option of a conversation move: the server also moves the future items of
 * the conversation.
 */
public final class ItemOperationsOptions extends EmptyElement implements ItemOperationsNamespace {

	/**
	 * Created once when the class loads, so every ConversationOptions built from getDefault holds
	 * this same object.
	 */
	private static final ItemOperationsOptions DEFAULT = new ItemOperationsOptions();

	private ItemOperationsOptions() {
		super();
	}

	/**
	 * The element carries no value, so one shared instance serves every move.
	 */
	public static ItemOperationsOptions getDefault() {
		return DEFAULT;
	}

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "MoveAlways";
	}

}
