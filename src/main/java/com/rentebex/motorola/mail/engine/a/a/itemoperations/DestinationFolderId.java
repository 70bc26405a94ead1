/*
 * Holds a destination folder identifier as text. It writes nothing for protocol versions older
 * than ITEM_OPERATIONS_MOVE, so the same object can sit in a request built for any version.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class DestinationFolderId extends StringElement implements ItemOperationsNamespace {

	private DestinationFolderId(String str) {
		super(str);
	}

	/**
	 * Returns null rather than an element for null input, so callers can pass an absent folder
	 * straight through.
	 */
	public static DestinationFolderId fromString(String str) {
        return (str != null) ? new DestinationFolderId(str) : null;
    }

	// Only written for protocol versions that support moving within ItemOperations
	@Override
	public StringBuffer appendTo(StringBuffer buffer, ElementType outer, ElementType[] namespace, ProtocolVersion dialect, AppendContext context) {
		// For an older dialect the buffer comes back unchanged and nothing is written.
		return (dialect.compareTo(ProtocolVersion.ITEM_OPERATIONS_MOVE) >= 0) ? super.appendTo(buffer, outer, namespace, dialect, context) : buffer;
	}

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "DstFldId";
	}

}
