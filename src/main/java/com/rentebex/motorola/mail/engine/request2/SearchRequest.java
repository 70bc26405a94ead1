/*
 * Runs a Search command and parses the reply into a SearchResponse. The constructor builds the
 * lower-level request from the search parameters. execute sends it through settings and notifies
 * the listener before sending, after receiving and after parsing. A need for provisioning surfaces
 * as ProvisionException, whether it comes from the parsed content or from an HTTP 403 or 449
 * status.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.search.Search;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.SearchResponse;

import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SearchRequest extends Request {

    private static final Log log16 = LogFactory.getLog(SearchRequest.class);

    /**
     * @param itemOperations Search parameters.
     */
    @SneakyThrows
    public SearchRequest(Context context, Properties htmlCache, Search itemOperations) {
        super(context, htmlCache);
        try {
            this.pendingRequest = new com.rentebex.motorola.mail.engine.request.SearchRequest(settings, itemOperations);
            log16.debug(pendingRequest);
        } catch (ConnectionException e) {
            throw new RequestException(e);
        } catch (EngineException e) {
            log16.fatal(" === Search request === \n" + itemOperations);
            throw new RequestException(e);
        }
    }

    @Override
    @SneakyThrows
    protected void execute(RequestListener callback) {
        callback.onRequest(pendingRequest);

        HttpResponse httpResponse = settings.send(pendingRequest);

        callback.onHttpResponse(pendingRequest, httpResponse);

        try {
            response = new SearchResponse(httpResponse);
            log16.debug(response);
            //throw a provision exception if response status is ok but content has a provision code
            if(((SearchResponse)response).isProvisioningRequired()) {
                // Checked before onParsed, so the listener never sees a response flagged for
                // provisioning.
                throw new ProvisionException("Provision exception occured.");
            }

            callback.onParsed(pendingRequest, response);

        } catch (EngineException e) {
            // Engine failures raised while parsing are wrapped in RequestException.
            throw new RequestException(e);
        } catch (HttpResponseException e) {

            StatusLine statusLine = httpResponse.getStatusLine();
            log16.info(" === Search response === \n" + statusLine);
            switch(statusLine.getStatusCode()) {
                // Both 403 Forbidden and 449 map to ProvisionException with the server's reason
                // phrase; any other status rethrows the original exception.
                case HttpStatus.SC_FORBIDDEN:
                case 449:
                    throw new ProvisionException(statusLine.getReasonPhrase());
                default:
                    throw e;
            }
        }
    }

}
