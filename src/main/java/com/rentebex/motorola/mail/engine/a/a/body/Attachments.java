/*
 * Builds an array element from the Attachment children of a parsed XML element, keeping the typed
 * array in a public field and also handing it to the inherited add.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

public final class Attachments extends ArrayProperty implements AirSyncBaseElement {
	
	public final Attachment[] attachments;
	
	private Attachments(final Attachment[] attachments) {
		this.attachments = attachments;
		add(attachments);
	}
	
	public static Attachments parse(final org.kxml2.kdom.Element n) {
		final Vector<Attachment> children = new Vector<Attachment>();
		// Every child is cast to a kxml2 Element, so a text child would throw ClassCastException;
		// children with other names are skipped.
		for (int nn = n.getChildCount(), i = 0; i < nn; ++i) {
			final org.kxml2.kdom.Element cn = (org.kxml2.kdom.Element) n.getChild(i);
			if (cn.getName().equals("Attachment")) {
				children.add(Attachment.parse(cn));
			}
		}
		return new Attachments(children.toArray(new Attachment[0]));
	}
	
	public static boolean matches(final org.kxml2.kdom.Element n) {
		// The namespace is compared with the prefix followed by a colon, not with a URI.
		return n.getName().equals("Attachments") && n.getNamespace().equals(NAMESPACE.getPrefix() + ":");
	}
	
	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "Attachments"; }

}
