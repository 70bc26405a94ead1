/*
 * Collects the per-operation results of an ItemOperations reply, grouped by kind into
 * empty-folder, fetch and move arrays.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

public final class Response extends ArrayProperty implements ItemOperationsNamespace {

	public final EmptyFolderContents[] emptyFolderContents;
	public final Fetch[] fetches;
	public final Move[] moves;

	public Response(EmptyFolderContents[] emptyFolderContents, Fetch[] fetches, Move[] moves) {
		super();
		this.emptyFolderContents = emptyFolderContents;
		addChild(this.emptyFolderContents);
		this.fetches = fetches;
		addChild(this.fetches);
		this.moves = moves;
		addChild(this.moves);
	}

	/**
	 * Dispatches each child by name to the matching parse method and skips other names. Entries of
	 * each kind keep their document order. Each array is built from a Vector, so a kind with no
	 * entries gives an empty array rather than null.
	 */
	public static Response parse(org.kxml2.kdom.Element parser) {
		Vector<EmptyFolderContents> emptyFolderContents = new Vector<EmptyFolderContents>();
		Vector<Fetch> fetches = new Vector<Fetch>();
		Vector<Move> moves = new Vector<Move>();
		int c = parser.getChildCount();
		for (int i = 0; i < c; i++) {
			org.kxml2.kdom.Element xmlNode = (org.kxml2.kdom.Element)parser.getChild(i);
			String name = xmlNode.getName();
			if (name.equals("EmptyFolderContents"))
				emptyFolderContents.add(EmptyFolderContents.parse(xmlNode));
			else if (name.equals("Fetch"))
				fetches.add(Fetch.parse(xmlNode));
			else if (name.equals("Move"))
				moves.add(Move.parse(xmlNode));
		}
		return new Response(emptyFolderContents.toArray(new EmptyFolderContents[0]), fetches.toArray(new Fetch[0]), moves.toArray(new Move[0]));
	}

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "Response";
	}

}
