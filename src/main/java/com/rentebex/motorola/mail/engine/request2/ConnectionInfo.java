package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;

import java.util.Properties;

/**
 * Read-only access to account fields of its own AccountInfo, built from the given context and
 * properties.
 */
public final class ConnectionInfo {
	private final AccountInfo accountInfo;

	public ConnectionInfo(Context context, Properties props) {
		accountInfo = new AccountInfo(context, props);
	}

	/**
	 * Returns the protocol version, not an account object.
	 */
	public ProtocolVersion getAccount() {
		return accountInfo.protocolVersion;
	}

	public String getHost() {
		return accountInfo.host;
	}

	public String getUsername() {
		return accountInfo.username;
	}

	public String getPassword() {
		return accountInfo.password;
	}
}
