/*
 * Runs one item sync against the server: the constructor turns the caller's sync description into
 * an ItemSyncRequest using the account settings that the Request base builds, and execute sends
 * it, reports each stage to the listener and parses the reply as a streamed sync response. The
 * context is kept because the response parser needs it. Error statuses 403 and 449, and a sync
 * error code in the parsed reply, all surface as ProvisionException, while parse failures become
 * RequestException.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.request.ItemSyncRequest;
import com.rentebex.motorola.mail.engine.response.SyncStreamResponse;
import com.rentebex.motorola.mail.provider.ErrorCodeRange;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public class ContextSyncRequest extends Request {
    private static final Log log = LogFactory.getLog(SyncRequest.class);
    /**
     * Kept from the constructor for SyncStreamResponse, which is built in execute.
     */
    private Context context;

    public ContextSyncRequest(Context context, Properties props, com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest synR)
            throws RequestException {
        super(context, props);

        // settings is already filled in by the Request constructor, so the protocol request can be
        // built from it here.
        try {
            pendingRequest = new ItemSyncRequest(settings, synR);
            this.context = context;
            log.debug(pendingRequest);
        } catch (ConnectionException e) {
            throw new RequestException(e);
        } catch (EngineException e) {
            // The sync description is logged only when building the request fails, to show which
            // input was rejected.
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
            // The reply body is parsed here; an error status surfaces as HttpResponseException and
            // is handled below.
            response = new SyncStreamResponse(httpResponse, context);
            log.debug(response);

            // A value from getVersion that falls among ErrorCodeRange's sync error codes is
            // treated as a demand to provision again, so onParsed is not called.
            if (ErrorCodeRange.isSyncErrorCode(((SyncStreamResponse) response).getVersion())) {
                throw new ProvisionException("Provision exception occured.");
            } else {
                listener.onParsed(pendingRequest, response);
            }
        } catch (EngineException e) {
            throw new RequestException(e);
        } catch (HttpResponseException e) {
            // error status from the server
            final StatusLine status = httpResponse.getStatusLine();
            log.info(" === Sync response === \n" + status);

            // Only 403 and 449 become ProvisionException; any other status falls through to
            // rethrow the original exception.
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
