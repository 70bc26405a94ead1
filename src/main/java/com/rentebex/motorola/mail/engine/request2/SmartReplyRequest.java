/*
 * Sends a reply built from a SmartReply description, an original message file and an output file
 * for the generated MIME. The constructor builds a SmartReplyConvertRequest from these and wraps
 * connection or encoding failures. execute sends the request, reports each stage to the listener
 * and parses the reply into SmartReplyResponse. A provisioning status in the body, or HTTP status
 * 403 or 449, becomes ProvisionException.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.SmartReplyResponse;
import com.rentebex.motorola.mail.engine.commands.SmartReply;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SmartReplyRequest extends Request {
	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory
			.getLog(SmartReplyRequest.class);

	public SmartReplyRequest(Context context, Properties configs,
			SmartReply data, File origin_file, File mime_out_file) {
		super(context, configs);
		try {
			pendingRequest = new com.rentebex.motorola.mail.engine.request.SmartReplyConvertRequest(
					settings, data, origin_file, mime_out_file);
			logger.debug(pendingRequest);
		} catch (ConnectionException e) {
			throw new RequestException(e);
		} catch (EngineException e) {
			// Logged at debug level here, while the other request constructors log such failures
			// at fatal level.
			logger.debug(" === SmartReply (2010 and later)request === \n" + data);
			throw new RequestException(e);
		}
	}

	@Override
	protected void execute(RequestListener listenr) throws IOException {
		listenr.onRequest(pendingRequest);
		HttpResponse response = settings.send(pendingRequest);
		listenr.onHttpResponse(pendingRequest, response);

		try {
			this.response = new SmartReplyResponse(response);
			logger.debug(this.response);
			// Checked before onParsed, so a reply asking for provisioning is never passed to the
			// listener as parsed.
			if (((SmartReplyResponse) this.response).isProvisioningRequired()) {
				throw new ProvisionException("Provision exception occured.");
			}
			listenr.onParsed(pendingRequest, this.response);
		} catch (HttpResponseException e) {
			StatusLine status = response.getStatusLine();
			logger.info(" === SmartReply (2010 and later) response === \n"
					+ status);
			switch (status.getStatusCode()) {
			case 403:
			case 449:
				throw new ProvisionException(status.getReasonPhrase());
			default:
				throw e;
			}
		} catch (EngineException e) {
			throw new RequestException(e,e.getErrorCode());
		}
	}

}
