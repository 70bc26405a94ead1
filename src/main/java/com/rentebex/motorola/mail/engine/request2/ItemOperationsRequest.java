/*
 * Runs an item-operations command for one item and parses its reply as a stream tied to a context
 * and a collection id. The constructor keeps the context and collection id that execute later
 * passes to ItemOperationsStreamResponse, and it wraps connection or encoding failures in
 * RequestException. execute reports to the listener before and after sending, then checks the
 * parsed status against ErrorCodeRange before calling onParsed.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.ItemOperationsStreamResponse;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ItemOperations;
import com.rentebex.motorola.mail.provider.ErrorCodeRange;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public class ItemOperationsRequest extends Request {
	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory
			.getLog(ItemOperationsRequest2.class);
	private Context context;
	/**
	 * Passed to the response parser together with the context.
	 */
	private String collectionId;

	public ItemOperationsRequest(Context context, Properties configs, ItemOperations data,
			String id, String collectionId) {
		super(context, configs);
		this.collectionId = collectionId;
		try {
			pendingRequest = new com.rentebex.motorola.mail.engine.request.ItemOperationsRequest(
					settings, data, id);
			this.context = context;
			logger.debug(pendingRequest);
		} catch (ConnectionException e) {
			throw new RequestException(e);
		} catch (EngineException e) {
			logger.fatal(" === ItemOperations request === \n" + data);
			throw new RequestException(e);
		}
	}

	@Override
	protected void execute(RequestListener listenr) throws IOException {
		listenr.onRequest(pendingRequest);
		HttpResponse response = settings.send(pendingRequest);
		listenr.onHttpResponse(pendingRequest, response);

		try {
			// Parsing happens in this constructor; an EngineException from it is wrapped in
			// RequestException below.
			this.response = new ItemOperationsStreamResponse(response, context, collectionId);
			logger.debug(this.response);
			// Any status that ErrorCodeRange reports as a sync error code is raised as
			// ProvisionException, which skips onParsed.
			if ( ErrorCodeRange.isSyncErrorCode(((ItemOperationsStreamResponse)this.response)
					.getStatus()) ) {
				throw new ProvisionException("Provision exception occured.");
			}
			listenr.onParsed(pendingRequest, this.response);
		} catch (EngineException e) {
			throw new RequestException(e);
		} catch (HttpResponseException e) {
			StatusLine status = response.getStatusLine();
			logger.info(" === ItemOperations response === \n" + status);
			// Only 449 is mapped; every other HTTP status leaves the switch, and the original
			// exception is rethrown below.
			switch (status.getStatusCode()) {
			case 449:
				throw new ProvisionException(status.getReasonPhrase());
			}
			throw e;
		}
	}
}
