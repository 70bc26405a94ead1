/*
 * Sends a Settings command built from a Settings2 object and parses the reply as SettingsResponse,
 * reporting the request, the raw reply and the parsed reply to the listener in that order. A reply
 * flagged as needing provisioning, or a 403 or 449 error status, is raised as ProvisionException.
 * Parse failures become RequestException, and other error statuses rethrow the original
 * HttpResponseException.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.activesync.settings.Settings2;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.SettingsResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * Sends a settings request to the server.
 * 
 */
public final class SettingsRequest extends Request {
	private static final Log log = LogFactory.getLog(SettingsRequest.class);

	public SettingsRequest(Context context, Properties props, Settings2 settings2)
			throws RequestException {
		super(context, props);

		try {
			// settings here is the AccountInfo from the Request constructor, not the Settings2
			// argument.
			pendingRequest = new com.rentebex.motorola.mail.engine.request.SettingsRequest(
					settings, settings2);
			log.debug(pendingRequest);
		} catch (ConnectionException e) {
			throw new RequestException(e);
		} catch (EngineException e) {
			// The Settings2 input is logged only when it could not be turned into a request.
			log.fatal(" === Settings request === \n" + settings2);

			throw new RequestException(e);
		}
	}

	@Override
	protected void execute(RequestListener listener) throws IOException,
			ProvisionException, RequestException {
		// --- request
		listener.onRequest(pendingRequest);
		final HttpResponse httpResponse = settings.execute(pendingRequest);

		// --- response
		listener.onHttpResponse(pendingRequest, httpResponse);
		try {
			response = new SettingsResponse(httpResponse);
			log.debug(response);

			// onParsed is skipped when the server asks for provisioning.
			if (((SettingsResponse) response).isProvisioningRequired()) {
				throw new ProvisionException(
						"Provision exception occured.");
			} else {
				listener.onParsed(pendingRequest, response);
			}
		} catch (EngineException e) {
			throw new RequestException(e);
		} catch (HttpResponseException e) {
			// error status from the server
			final StatusLine status = httpResponse.getStatusLine();
			log.info(" === Settings response === \n" + status);

			// Both cases throw with the server's reason phrase.
			switch (status.getStatusCode()) {
			case 403: // Forbidden
				throw new ProvisionException(status.getReasonPhrase());

			case 449: // Retry with
				throw new ProvisionException(status.getReasonPhrase());
			}

			throw e;
		}
	}
}
