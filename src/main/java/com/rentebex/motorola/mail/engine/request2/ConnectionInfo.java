package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.AccountSetup2;
import com.rentebex.motorola.mail.engine.ResponseBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.request.OptionsRequest;
import com.rentebex.motorola.mail.engine.response.OptionsResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * Read-only access to account fields of its own AccountInfo, built from the given context and
 * properties.
 */
public final class ConnectionInfo {
	private final AccountInfo accountInfo;
	private final OptionsResponse options;

	/**
	 * Probes the server with an OPTIONS request. An error status throws HttpResponseException; a
	 * 451 throws ResponseBodyException with the body, which names the server to use instead.
	 */
	public ConnectionInfo(Context context, Properties props) throws IOException {
		accountInfo = new AccountInfo(context, props);
		HttpResponse response = accountInfo.execute(new OptionsRequest(accountInfo.host,
				accountInfo.userAgent, accountInfo.credentials));
		StatusLine status = response.getStatusLine();
		if (status.getStatusCode() == 451) {
			throw new ResponseBodyException(new HttpResponseException(451, status.getReasonPhrase()),
					AccountSetup2.readBody(response));
		}
		options = new OptionsResponse(response);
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

	/**
	 * The first version of AccountInfo.protocolVersions that the server offers. None throws
	 * ProtocolVersionException.
	 */
	public ProtocolVersion getProtocolVersion() {
		return ProtocolVersion.parse(options.getProtocolVersions());
	}

	/** The server's MS-Server-ActiveSync version, or null. */
	public String getServerAsVersion() {
		return options.getActiveSyncServer();
	}

	/** "T" when the server offers the Provision command, else null. */
	public String getServerUseProvision() {
		return hasCommand("Provision") ? "T" : null;
	}

	/** "T" when the server offers the Settings command, else null. */
	public String getServerUseSettings() {
		return hasCommand("Settings") ? "T" : null;
	}

	private boolean hasCommand(String name) {
		String commands = options.getProtocolCommands();
		if (commands != null) {
			for (String command : commands.split(",")) {
				if (command.trim().equals(name)) {
					return true;
				}
			}
		}
		return false;
	}
}
