/*
 * Fetches one attachment by its file reference. The constructor builds the wire request and
 * converts a ConnectionException into RequestException. execute sends the request and notifies the
 * listener before sending, after the raw reply arrives and after parsing. It stores the
 * GetAttachmentResponse in the inherited response field.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.GetAttachmentResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class GetAttachmentRequest extends Request {
	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory
			.getLog(AutodiscoverRequest.class);

	public GetAttachmentRequest(Context context, Properties settings,
			String fileReference) throws RequestException {
		super(context, settings);
		try {
			pendingRequest = new com.rentebex.motorola.mail.engine.request.GetAttachmentRequest(
					this.settings, fileReference);
			logger.debug(pendingRequest);
		} catch (ConnectionException e) {
			throw new RequestException(e);
		}
	}
	
	@Override
    protected void execute(RequestListener listenr) throws IOException {
		listenr.onRequest(pendingRequest);
		HttpResponse response = settings.send(pendingRequest);
		listenr.onHttpResponse(pendingRequest, response);

		// No provisioning status is read from the body here. Only HTTP status 449 becomes
		// ProvisionException; any other status, including 403, rethrows the original exception.
		try {
			this.response = new GetAttachmentResponse(response);
			logger.debug(this.response);
			listenr.onParsed(pendingRequest, this.response);
		} catch (HttpResponseException e) {
			StatusLine status = response.getStatusLine();
			logger.info(" === GetAttachment response === \n" + status);
			switch (status.getStatusCode()) {
			case 449:
				throw new ProvisionException(status.getReasonPhrase());
			default:
				throw e;
			}
		}
	}

}
