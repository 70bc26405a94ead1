/*
 * Models the out-of-office settings element. Callers build a request through a public constructor,
 * with either an OofGet or a Set2, and parse rebuilds a response holding the Get result and the
 * Status. Every path goes through one private constructor, which stores the three values and
 * registers each as a child, status first.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class Oof extends ArrayProperty implements SettingsElement {
	public final OofGet		oofGet;
	public final Set2		oofSet;
	public final CommonStatus	status;
		
	private Oof(OofGet o, Set2 set, CommonStatus s) {
		this.status = s;
		addChild(s);
		oofGet = o;
		addChild(o);
		oofSet = set;
		addChild(set);
	}

	public Oof(OofGet o) {
		this(o, null, null);
	}

	public CommonStatus getStatus() {
		return status;
	}

	public OofGet getOofGet() {
		return oofGet;
	}

	public Oof(Set2 set) {
		this(null, set, null);
	}

	private Oof(OofGet oofGet, CommonStatus s) {
		this(oofGet, null, s);
	}

	/**
	 * Only Get and Status children are read, so a set part is never kept from a response. Tags
	 * missing from the node stay null.
	 */
	public static Oof parse(org.kxml2.kdom.Element node) {
		int length = node.getChildCount();
		OofGet oofGet = null;
		CommonStatus status = null;
		for (int i = 0; i < length; i++) {
			org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
			String element = child.getName();
			if ( element.equals("Get")) oofGet = OofGet.parse(child);
			else if (element.equals("Status")) status = CommonStatus.parse(child);
		}
		return new Oof(oofGet, status);
    }

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "Oof"; }
}
