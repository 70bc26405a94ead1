/*
 * Wraps a conversation id, as base64 text, in the item-operations namespace. parse reads the
 * node's first text child and hands it to fromString, which only filters out null, so the text is
 * neither decoded nor checked here.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.BinaryElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * The conversation a Move applies to, as base64 text.
 */
public final class ConversationId extends BinaryElement implements ItemOperationsNamespace {

	private ConversationId(String str) {
		super(str);
	}

	/**
	 * Null input gives null, not an element holding null.
	 */
	public static ConversationId fromString(String str) {
        return (str != null) ? new ConversationId(str) : null;
    }

	/**
	 * An element with no content gives an empty id, not null.
	 */
	static ConversationId parse(org.kxml2.kdom.Element parser) {
        return fromString(parser.getChildCount() > 0 ? (String) parser.getChild(0) : "");
    }

	/**
	 * Both accessors return constants, so the namespace and the name written never depend on the
	 * id's value.
	 */
	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "ConversationId";
	}

}
