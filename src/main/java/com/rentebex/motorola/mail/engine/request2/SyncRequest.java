/*
 * Syncs content by turning the caller's sync description into a SyncRequest2 and parsing the reply
 * as SyncResponse, reporting the request, the raw reply and the parsed reply to the listener in
 * that order. A reply that needs provisioning, or a 403 or 449 status, is raised as
 * ProvisionException. Parse failures become RequestException, with one message singled out.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.request.SyncRequest2;
import com.rentebex.motorola.mail.engine.response.SyncResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * Syncs content with the server.
 * 
 */
public final class SyncRequest extends Request {
	private static final Log log = LogFactory.getLog(SyncRequest.class);

	/**
	 * The sync description is given by its qualified name because it shares this class's simple
	 * name.
	 */
	public SyncRequest(Context context, Properties props,
			com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest synR)
			throws RequestException {
		super(context, props);

		try {
			pendingRequest = new SyncRequest2(
					settings, synR);
			log.debug(pendingRequest);
		} catch (ConnectionException e) {
			throw new RequestException(e);
		} catch (EngineException e) {
			// Logged at debug level, so the failing input shows only when debug logging is on.
			log.debug(" === Sync request === \n" + synR);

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
			response = new SyncResponse(httpResponse);
			log.debug(response);

			// onParsed is not called for a reply that asks for provisioning.
			if (((SyncResponse) response).isProvisioningRequired()) {
				throw new ProvisionException("Provision exception occured.");
			} else {
				listener.onParsed(pendingRequest, response);
			}
		} catch (EngineException e) {
			String msg = e != null ? e.getMessage() : "";
			// This exact message becomes a RequestException carrying only the message; any other
			// EngineException is wrapped with its cause and its error code.
			if ("wbxml_parsing_error(undef)".equals(msg)) {
				throw new RequestException("wbxml_parsing_error(undef)");
			} else {
				throw new RequestException(e, e.getErrorCode());
			}
		} catch (HttpResponseException e) {
			// error status from the server
			final StatusLine status = httpResponse.getStatusLine();
			log.info(" === Sync response === \n" + status);

			// Other statuses fall through to rethrow the original exception.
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
