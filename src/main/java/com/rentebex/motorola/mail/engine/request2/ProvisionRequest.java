/*
 * Sends a provision request built from a Provision policy object and parses the reply as
 * ProvisionResponse, reporting the request, the raw reply and the parsed reply to the listener in
 * turn. A parsed reply is passed on without a provisioning check. Among error statuses, 403 and
 * 449 become ProvisionException and 451 becomes ResponseBodyException carrying the reply body; any
 * other status rethrows the original exception.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.AccountSetup2;
import com.rentebex.motorola.mail.engine.ResponseBodyException;
import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.a.a.policy.Provision;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.ProvisionResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * Sends a provision request to the server.
 * 
 */
public final class ProvisionRequest extends Request {
	private static final Log log = LogFactory.getLog(ProvisionRequest.class);

	public ProvisionRequest(Context context, Properties props, Provision p)
			throws RequestException {
		super(context, props);

		try {
			// Built from the settings created by the Request constructor; a ConnectionException or
			// EngineException from this step is wrapped in RequestException.
			pendingRequest = new com.rentebex.motorola.mail.engine.request.ProvisionRequest(
					settings, p);
			log.debug(pendingRequest);
		} catch (ConnectionException e) {
			throw new RequestException(e);
		} catch (EngineException e) {
			// The policy object is logged only when building the request fails.
			log.fatal(" === Provision request === \n" + p);

			throw new RequestException(e);
		}
	}

	@Override
	protected void execute(RequestListener listener) throws IOException,
			ProvisionException, RequestException, ResponseBodyException {
		// --- request
		listener.onRequest(pendingRequest);
		final HttpResponse httpResponse = settings.execute(pendingRequest);

		// --- response
		listener.onHttpResponse(pendingRequest, httpResponse);
		try {
			response = new ProvisionResponse(httpResponse);

			log.debug(response);
			listener.onParsed(pendingRequest, response);
		} catch (EngineException e) {
			throw new RequestException(e);
		} catch (HttpResponseException e) {
			// error status from the server
			final StatusLine status = httpResponse.getStatusLine();
			log.info(" === Provision response === \n" + status);

			switch (status.getStatusCode()) {
			case 403: // Forbiden
				throw new ProvisionException(status.getReasonPhrase());

			case 449: // Retry with
				throw new ProvisionException(status.getReasonPhrase());

			// The reply body is read and kept with the exception for the caller, as ConnectionInfo
			// does for the same status.
			case 451:
				throw new ResponseBodyException(e, AccountSetup2
						.readBody(httpResponse));
			}

			// Reached for any status that has no case above.
			throw e;
		}
	}
}
