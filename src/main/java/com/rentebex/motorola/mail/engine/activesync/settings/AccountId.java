/*
 * Wraps an account identifier string as a settings element, built by fromString or parsed from a
 * node's first text child, and written out only when the protocol version reaches
 * MIN_FOR_ACCOUNTS.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class AccountId extends StringElement implements SettingsElement {

	private AccountId(String d) {
		super(d);
	}

	public static AccountId fromString(String str) {
		// A null string yields null instead of an element.
		return (str != null) ? new AccountId(str) : null;
	}

	public static AccountId parse(org.kxml2.kdom.Element node) {
		int length = node.getChildCount();
		// A node with no children yields an element holding the empty string, not null, because
		// only null maps to null.
		return AccountId.fromString((length > 0) ? (String)node.getChild(0) : "");
	}

	// Only written for protocol versions that support account settings
	@Override
	public StringBuffer write(StringBuffer sb, ElementType context, ElementType[] cntxHistory,
	        ProtocolVersion ver, AppendContext format) {
		// A compareTo result below zero means an older protocol; the buffer is then returned
		// unchanged, so nothing is emitted.
		return (ver.compareTo(ProtocolVersion.MIN_FOR_ACCOUNTS) >= 0) ? super
		    .write(sb, context, cntxHistory, ver, format) : sb;
    }

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "AccountId"; }
}
