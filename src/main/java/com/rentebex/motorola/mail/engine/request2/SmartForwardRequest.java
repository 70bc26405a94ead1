/*
 * Forwards a message whose MIME content is read from a file and which is identified by folder,
 * item and account ids; the saveInSentFolder flag is passed through unchanged. The constructor
 * builds the wire request and wraps only connection failures. execute sends the request, reports
 * each stage to the listener and parses the reply into SmartForwardResponse2.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.SmartForwardResponse2;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SmartForwardRequest extends Request {
	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory
			.getLog(SmartForwardRequest.class);

	public SmartForwardRequest(Context context, Properties configs,
			File mimeFile, String folderID, String itemGUID,
			String longitemGUID, String accountID, boolean saveInSentFolder) {
		super(context, configs);
		try {
			// Both the short and the long item id are handed to the wire request as given.
			pendingRequest = new com.rentebex.motorola.mail.engine.request.SmartForwardRequest(
					settings, mimeFile, folderID, itemGUID, longitemGUID,
					accountID, saveInSentFolder);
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

		// No body status is inspected here. Provisioning is recognised only from HTTP status 403
		// or 449, and every other error status rethrows the original HttpResponseException.
		try {
			this.response = new SmartForwardResponse2(response);
			logger.debug(this.response);
			listenr.onParsed(pendingRequest, this.response);
		} catch (HttpResponseException e) {
			StatusLine status = response.getStatusLine();
			logger.info(" === SmartForward response === \n" + status);
			switch (status.getStatusCode()) {
			case 403:
			case 449:
				throw new ProvisionException(status.getReasonPhrase());
			default:
				throw e;
			}
		}
	}

}
