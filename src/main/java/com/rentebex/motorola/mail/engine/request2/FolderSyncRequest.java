/*
 * Sends one folder-sync command and turns its outcome into either a parsed FolderSyncResponse or
 * an exception. The constructor builds the wire request from the sync data and wraps build
 * failures in RequestException. execute then sends it through the inherited settings, reports each
 * stage to the RequestListener and parses the reply. A provisioning status inside the body, or
 * HTTP status 403 or 449, becomes ProvisionException, which callers can catch apart from other
 * failures.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.AccountSetup2;
import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.FolderSyncResponse;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderSyncData;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class FolderSyncRequest extends Request {
	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory
			.getLog(FolderSyncRequest.class);
	/**
	 * Stays null until a 451 reply has been handled; read it through getProvisionData after
	 * execute has thrown.
	 */
	private String provisionData = null;

	public FolderSyncRequest(Context context, Properties configs,
			FolderSyncData data) throws RequestException {
		super(context, configs);
		try {
			pendingRequest = new com.rentebex.motorola.mail.engine.request.FolderSyncRequest(
					settings, data);
			logger.debug(pendingRequest);
		} catch (ConnectionException e) {
			throw new RequestException(e);
		} catch (EngineException e) {
			// Logs the sync data that could not be encoded, then rethrows the failure wrapped.
			logger.fatal(" === FolderSync request === \n" + data);
			throw new RequestException(e);
		}
	}

	/**
	 * Set from the response when the server answers with status 451.
	 * */
	public String getProvisionData() {
		return provisionData;
	}

	@Override
	protected void execute(RequestListener listenr) throws IOException {
		listenr.onRequest(pendingRequest);
		HttpResponse response = settings.send(pendingRequest);
		listenr.onHttpResponse(pendingRequest, response);

		try {
			this.response = new FolderSyncResponse(response);
			logger.debug(this.response);
			// Checked before onParsed, so the listener never receives a parsed response that asks
			// for provisioning.
			if (((FolderSyncResponse) this.response)
					.isProvisioningRequired()) {
				throw new ProvisionException("Provision exception occured.");
			}
			listenr.onParsed(pendingRequest, this.response);
		} catch (EngineException e) {
			throw new RequestException(e);
		} catch (HttpResponseException e) {
			StatusLine status = response.getStatusLine();
			logger.info(" === FolderSync response === \n" + status);
			switch (status.getStatusCode()) {
				case 403:
				case 449:
					throw new ProvisionException(status.getReasonPhrase());
				// Falls through on purpose: the provision data is stored first, and then the
				// original HttpResponseException is rethrown like any other status.
				case 451:
					provisionData = AccountSetup2.parseProvisionData(response);
				default:
					throw e;
			}
		}
	}
}
