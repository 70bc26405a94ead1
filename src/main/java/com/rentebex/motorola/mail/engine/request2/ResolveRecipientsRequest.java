/*
 * Sends a ResolveRecipients lookup and parses the reply as ResolveRecipientsResponse. The
 * constructor turns the ResolveRecipients input into the protocol request using the settings the
 * Request base builds. execute calls onRequest, sends, calls onHttpResponse with the raw reply,
 * parses, and calls onParsed only for a reply that does not demand provisioning. That demand, or a
 * 403 or 449 status, is raised as ProvisionException, and parse failures become RequestException.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.recipient.ResolveRecipients;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.ResolveRecipientsResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class ResolveRecipientsRequest extends Request {
    private static final Log log = LogFactory.getLog(ResolveRecipientsRequest.class);

    public ResolveRecipientsRequest(Context context, Properties props,
            ResolveRecipients rr) throws RequestException {
        super(context, props);

        try {
            // Qualified because the protocol request shares this class's simple name.
            pendingRequest = new com.rentebex.motorola.mail.engine.request.ResolveRecipientsRequest(settings, rr);
            log.debug(pendingRequest);
        } catch (ConnectionException e) {
            throw new RequestException(e);
        } catch (EngineException e) {
            // The input is logged only when it could not be built into a request.
            log.fatal(" === ResolveRecipients request === \n" + rr);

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
            // An error status makes this throw HttpResponseException, caught below, and response
            // is then not assigned.
            response = new ResolveRecipientsResponse(httpResponse);
            log.debug(response);

            // The cast holds because the field was assigned on the line above.
            if (((ResolveRecipientsResponse) response).isProvisioningRequired()) {
                throw new ProvisionException(
                        "Provision exception occured.");
            } else {
                listener.onParsed(pendingRequest, response);
            }
        } catch (EngineException e) {
            throw new RequestException(e);
        } catch (HttpResponseException e) {
            // error status from the server
            final StatusLine status = httpResponse.getStatusLine();
            log.info(" === ResolveRecipients response === \n" + status);

            // Any other status leaves the switch, and the original exception is rethrown.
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
