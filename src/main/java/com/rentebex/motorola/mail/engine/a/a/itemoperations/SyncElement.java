/*
 * Parses the Properties element of a fetched item. parse walks the direct children once, keeping
 * the last Body and NativeBodyType it sees, and builds the element from them. It then lets
 * Email.parse read the same node for the email fields. Only body and nativeBodyType are added as
 * children; options and email are not.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.a.a.body.Body;
import com.rentebex.motorola.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.motorola.mail.engine.protocol.model.sync.Email;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * The Properties of a fetched item. The AirSyncBase Body is kept both as body and as options,
 * whose type gives the body type of the fetch. Any field may be null.
 */
public final class SyncElement extends ArrayProperty implements ItemOperationsNamespace {

	public final Body body;
	public final Body options;
	public final NativeBodyType nativeBodyType;
	/** The Email-namespace fields of the item, or null. */
	public Email email;

	private SyncElement(Body body, NativeBodyType nativeBodyType) {
		super();
		this.body = body;
		addChild(this.body);
		// options is the same object as body, not a copy, so both fields see any change made to
		// it.
		this.options = body;
		this.nativeBodyType = nativeBodyType;
		addChild(this.nativeBodyType);
	}

	/**
	 * Unknown child names are ignored, and a repeated name keeps the last value read.
	 */
	static SyncElement parse(org.kxml2.kdom.Element parser) {
		int c = parser.getChildCount();
		Body body = null;
		NativeBodyType nativeBodyType = null;
		for (int i = 0; i < c; i++) {
			// Every child is cast to Element, so a text child between the elements would throw
			// ClassCastException.
			org.kxml2.kdom.Element xmlNode = (org.kxml2.kdom.Element)parser.getChild(i);
			if (Body.matches(xmlNode)) {
				body = Body.parse(xmlNode);
			} else if (xmlNode.getName().equals("NativeBodyType")) {
				nativeBodyType = NativeBodyType.parse(xmlNode);
			}
		}
		SyncElement properties = new SyncElement(body, nativeBodyType);
		// Email.parse receives the whole Properties node rather than one child, so it sees the
		// same children as the loop above.
		properties.email = Email.parse(parser);
		return properties;
	}

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "Properties";
	}

}
