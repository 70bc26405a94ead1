/*
 * Sends a ping built from PingParameters and parses the reply as PingResponse, reporting the
 * request, the raw reply and the parsed reply to the listener in that order. Unlike the other
 * requests here it raises no ProvisionException: the reply is not checked for provisioning, and
 * every error status rethrows the original HttpResponseException.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.PingParameters;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.PingResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * Sends a ping request to the server.
 * 
 */
public final class PingRequest extends Request {
	private static final Log log = LogFactory.getLog(PingRequest.class);

	public PingRequest(Context context, Properties props, PingParameters ping)
			throws RequestException {
		super(context, props);

		try {
			// Built from the settings that the Request constructor has already filled in; the
			// class name is qualified because it matches this one.
			pendingRequest = new com.rentebex.motorola.mail.engine.request.PingRequest(
					settings, ping);
			log.debug(pendingRequest);
		} catch (ConnectionException e) {
			throw new RequestException(e);
		} catch (EngineException e) {
			// The parameters are logged at fatal level only when they could not be turned into a
			// request.
			log.fatal(" === Ping request === \n" + ping);

			throw new RequestException(e);
		}
	}

	@Override
	protected void execute(RequestListener listener) throws IOException,
			RequestException {
		// --- request
		listener.onRequest(pendingRequest);
		final HttpResponse httpResponse = settings.execute(pendingRequest);

		// --- response
		listener.onHttpResponse(pendingRequest, httpResponse);
		try {
			response = new PingResponse(httpResponse);

			log.debug(response);
			// Every reply that parses is passed on, with no provisioning check.
			listener.onParsed(pendingRequest, response);
		} catch (EngineException e) {
			throw new RequestException(e);
		} catch (HttpResponseException e) {
			// error status from the server
			final StatusLine status = httpResponse.getStatusLine();
			log.info(" === Ping response === \n" + status);

			status.getStatusCode();

			throw e;
		}
	}
}
