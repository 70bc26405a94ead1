/*
 * Represents one Response entry of a recipient-resolution reply, built only by parse from an XML
 * node. parse reads the children once, keeping the last Status, To and RecipientCount seen and
 * gathering every Recipient child into an array in document order. The private constructor then
 * stores each part and passes it to add.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

public final class Response extends ArrayProperty implements ResolveType {
	public final Status status;
	public final ToElement to;
	public final RecipientCountElement recipientCount;
	/**
	 * Zero-length rather than null when the node has no Recipient children.
	 */
	public final RecipientElement[] recipients;
	
	private Response(Status status, ToElement to, RecipientCountElement recipientCount, RecipientElement[] recipients) {
		this.status = status; add(status);
		this.to = to; add(to);
		this.recipientCount = recipientCount; add(recipientCount);
		this.recipients = recipients; add(recipients);
	}
	
	public static Response parse(org.kxml2.kdom.Element args) {
		Status status = null;
		ToElement to = null;
		RecipientCountElement recipientCount = null;
		Vector<RecipientElement> recipients = new Vector<RecipientElement>();
		int num = args.getChildCount();
		// Children are cast to element nodes, names are matched exactly and unrecognised ones are
		// skipped. For example, children Status, Recipient, Recipient yield a status and a
		// two-element recipients array.
		for (int i = 0; i < num; ++i) {
			org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)args.getChild(i);
			String ts = child.getName();
			if (ts.equals("Status")) {
				status = Status.parse(child);
			} else if (ts.equals("To")) {
				to = ToElement.fromNode(child);
			} else if (ts.equals("RecipientCount")) {
				recipientCount = RecipientCountElement.fromNode(child);
			} else if (ts.equals("Recipient")) {
				recipients.add(RecipientElement.fromNode(child));
			}
		}
		return new Response(status, to, recipientCount, recipients.toArray(new RecipientElement[0]));
	}
	
	@Override
	public ElementType getType() {
		return type;
	}

	@Override
	public String getName() {
		return "Response";
	}

}
