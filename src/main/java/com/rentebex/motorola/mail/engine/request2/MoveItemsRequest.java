/*
 * Sends a move-items command and yields either a parsed MoveItemsResponse or an exception. The
 * constructor encodes the MoveItems data into the wire request and logs that data at fatal level
 * when encoding fails. execute follows the same order as the other requests: onRequest, send,
 * onHttpResponse, parse, then onParsed. Provisioning is detected in two ways: a status in the
 * body, checked by isProvisioningRequired, or HTTP status 403 or 449.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.MoveItemsResponse;
import com.rentebex.motorola.mail.engine.moveitems.MoveItems;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class MoveItemsRequest extends Request {
	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory
			.getLog(MoveItemsRequest.class);

	public MoveItemsRequest(Context context, Properties configs, MoveItems data) {
		super(context, configs);
		try {
			pendingRequest = new com.rentebex.motorola.mail.engine.request.MoveItemsRequest(
					settings, data);
			logger.debug(pendingRequest);
		} catch (ConnectionException e) {
			throw new RequestException(e);
		} catch (EngineException e) {
			logger.fatal(" === MoveItems request === \n" + data);
			throw new RequestException(e);
		}
	}

	@Override
	protected void execute(RequestListener listenr) throws IOException {
		listenr.onRequest(pendingRequest);
		HttpResponse response = settings.send(pendingRequest);
		listenr.onHttpResponse(pendingRequest, response);

		try {
			this.response = new MoveItemsResponse(response);
			logger.debug(this.response);
			// Checked before onParsed, so a provisioning demand in the body never reaches the
			// listener's parsed callback.
			if (((MoveItemsResponse) this.response).isProvisioningRequired()) {
				throw new ProvisionException("Provision exception occured.");
			}
			listenr.onParsed(pendingRequest, this.response);
		} catch (EngineException e) {
			throw new RequestException(e);
		} catch (HttpResponseException e) {
			StatusLine status = response.getStatusLine();
			logger.info(" === MoveItems response === \n" + status);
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
