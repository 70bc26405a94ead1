/*
 * Top-level ItemOperations command element. It is built either as an outgoing request holding
 * fetches or moves, or from a server reply holding a Response and a top-level Status. It declares
 * the namespaces its nested elements may use. It writes nothing when the negotiated protocol
 * version predates ITEM_OPERATIONS.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class ItemOperations extends AutodiscoverSettings implements ItemOperationsNamespace {

	public final EmptyFolderContents[] emptyFolderContents;
	public final Response response;
    public final Status status;
    public final Fetch[] fetches;
	public final Move[] moves;

    /**
     * Registers children in the order status, response, empty-folder entries, fetches, moves. The
     * request constructors leave the reply fields null, and the reply constructor leaves the
     * request arrays null.
     */
    private ItemOperations(EmptyFolderContents[] emptyFolderContents, Fetch[] fetches, Move[] moves, Response response, Status status) {
		super();
        this.status = status;
        addChild(this.status);
		this.response = response;
		addChild(this.response);
		this.emptyFolderContents = emptyFolderContents;
		addChild(this.emptyFolderContents);
		this.fetches = fetches;
		addChild(this.fetches);
		this.moves = moves;
		addChild(this.moves);
	}

	public ItemOperations(Fetch[] fetches) {
		this(null, fetches, null, null, null);
	}

	public ItemOperations(Move[] moves) {
		this(null, null, moves, null, null);
	}

	/**
	 * Reply-side constructor, reached only from parse.
	 */
	private ItemOperations(Response response, Status status) {
        this(null, null, null, response, status);
    }

    @Override
    public ElementType getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "ItemOperations";
    }

    /**
     * Returns a new array of nine namespaces on each call, so a caller that alters it does not
     * affect later calls.
     */
    @Override
    public ElementType[] getSupportedNamespaces() {
        return new ElementType[] {
            ElementType.AIR_SYNC, ElementType.AIR_SYNC_BASE, ElementType.CONTACTS, ElementType.CONTACTS2,
            ElementType.CAL, ElementType.DOCUMENT_LIBRARY, ElementType.EMAIL, ElementType.TASKS, ElementType.SEARCH
        };
    }

    // Only written for protocol versions that support this command
    @Override
    public StringBuffer appendTo(StringBuffer buffer, ElementType outer, ElementType[] namespaces, ProtocolVersion dialect, AppendContext context) {
        ProtocolVersion s = ProtocolVersion.ITEM_OPERATIONS;
        if (dialect.compareTo(s) >= 0) {
            return super.appendTo(buffer, outer, namespaces, dialect, context);
        } else {
            return buffer;
        }
    }

    /**
     * Reads only the Response and Status children, so the fetch, move and empty-folder arrays of
     * the result stay null. Per-operation results are reached through response.
     */
    public static ItemOperations parse(org.kxml2.kdom.Element parser) {
		int c = parser.getChildCount();
		Response response = null;
		Status status = null;
		for (int i = 0; i < c; i++) {
			org.kxml2.kdom.Element xmlNode = (org.kxml2.kdom.Element)parser.getChild(i);
			String name = xmlNode.getName();
			if (name.equals("Response")) {
				response = Response.parse(xmlNode);
			} else if (name.equals("Status")) {
				status = Status.parse(xmlNode);
			}
		}
		return new ItemOperations(response, status);
	}

}
