/*
 * Sends a smart reply built from a file with its to, cc, bcc and subject fields and a MIME flag,
 * and parses the reply as SmartReplyResponse2. Every reply that parses goes to onParsed with no
 * provisioning check. Error statuses 403 and 449 become ProvisionException, and any other error
 * status rethrows the original exception.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.SmartReplyResponse2;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SmartReplyRequest2 extends Request {
	private static final Log log = LogFactory.getLog(SmartReplyRequest2.class);

	public SmartReplyRequest2(Context context, Properties props, File file,
			String to, String cc, String bcc, String subject, boolean mime)
			throws RequestException {
		super(context, props);
		// Only a ConnectionException is caught here and wrapped in RequestException.
		try {
			pendingRequest = new com.rentebex.motorola.mail.engine.request.SmartReplyRequest(
					settings, file, to, cc, bcc, subject, mime);
			log.debug(pendingRequest);
		} catch (ConnectionException e) {
			throw new RequestException(e);
		}
	}

	@Override
	protected void execute(RequestListener listener) throws IOException,
			com.rentebex.motorola.mail.engine.protocol.ProvisionException {
		// --- request
		listener.onRequest(pendingRequest);
		final HttpResponse httpResponse = settings.execute(pendingRequest);

		// --- response
		listener.onHttpResponse(pendingRequest, httpResponse);
		try {
			// Unlike the other requests here, this method catches no EngineException while
			// parsing.
			response = new SmartReplyResponse2(httpResponse);

			log.debug(response);
			listener.onParsed(pendingRequest, response);
		} catch (HttpResponseException e) {
			// error status from the server
			final StatusLine status = httpResponse.getStatusLine();
			log.info(" === SmartReply response === \n" + status);

			switch (status.getStatusCode()) {
			case 403: // Forbidden
				throw new com.rentebex.motorola.mail.engine.protocol.ProvisionException(
						status.getReasonPhrase());

			// Both 403 and 449 are reported with the server's reason phrase.
			case 449: // Retry with
				throw new com.rentebex.motorola.mail.engine.protocol.ProvisionException(
						status.getReasonPhrase());
			}

			throw e;
		}
	}
}
