/*
 * Describes a Move operation inside ItemOperations, carrying a conversation id, a destination
 * folder id, a source folder context and a status. Requests come from the public constructor with
 * no status. parse builds results holding only the conversation id and the status. Like
 * DestinationFolderId, it writes itself only for protocol versions at or above
 * ITEM_OPERATIONS_MOVE.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class Move extends ArrayProperty implements ItemOperationsNamespace {

	public final ConversationId conversationId;
	public final DestinationFolderId dstFolderId;
	public final AppendContext srcFolderId;
	public final Status status;

	/**
	 * Children are registered in the order conversation id, destination, source, status.
	 */
	private Move(ConversationId conversationId, DestinationFolderId dstFolderId, AppendContext srcFolderId, Status status) {
		super();
		this.conversationId = conversationId;
		addChild(this.conversationId);
		this.dstFolderId = dstFolderId;
		addChild(this.dstFolderId);
		this.srcFolderId = srcFolderId;
		addChild(this.srcFolderId);
		this.status = status;
		addChild(this.status);
	}

	public Move(ConversationId conversationId, DestinationFolderId dstFolderId, AppendContext srcFolderId) {
        this(conversationId, dstFolderId, srcFolderId, null);
    }

    // Only written for protocol versions that support moving within ItemOperations
    @Override
    public StringBuffer appendTo(StringBuffer buffer, ElementType outer, ElementType[] namespaces, ProtocolVersion dialect, AppendContext context) {
        // For an older dialect the buffer comes back untouched, so a request holding moves sends
        // no Move elements at all.
        return (dialect.compareTo(ProtocolVersion.ITEM_OPERATIONS_MOVE) >= 0) ? super.appendTo(buffer, outer, namespaces, dialect, context) : buffer;
    }

    @Override
    public ElementType getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Move";
    }

    /**
     * Other child names are ignored. Destination and source are never read back, so they are null
     * in parsed results.
     */
    static Move parse(org.kxml2.kdom.Element parser) {
        int c = parser.getChildCount();
        ConversationId conversationId = null;
        Status status = null;
        for (var i = 0; i < c; i++) {
            org.kxml2.kdom.Element xmlNode = (org.kxml2.kdom.Element)parser.getChild(i);
            String name = xmlNode.getName();
            if (name.equals("ConversationId")) {
            	conversationId = ConversationId.parse(xmlNode);
            } else if (name.equals("Status")) {
            	status = Status.parse(xmlNode);
            }
        }
        return new Move(conversationId, null, null, status);
    }

}
