/*
 * Represents the UserAgent settings element with a null value. It is written only when the
 * protocol version reaches MIN_FOR_USER_AGENT.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class UserAgent extends StringElement implements SettingsElement
{
	/**
	 * The class is final, so the protected access leaves construction to this package.
	 */
	protected UserAgent() {
		super(null);
	}

	// Only written for protocol versions that support the user agent
	@Override
	public StringBuffer write(StringBuffer sb, ElementType context, ElementType[] cntxHistory,
	        ProtocolVersion ver, AppendContext format) {
		// The check uses MIN_FOR_USER_AGENT, a different threshold from the one used by the
		// account fields; older versions get the buffer back unchanged.
		return (ver.compareTo(ProtocolVersion.MIN_FOR_USER_AGENT) >= 0) ? super
		    .write(sb, context, cntxHistory, ver, format) : sb;
	}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "UserAgent"; }
}
