/*
 * Runs an ItemOperations command and parses the reply into an ItemOperationsResponse. The
 * constructor builds the lower-level request with the policy key. execute sends it through
 * settings and fires onRequest and onHttpResponse, then onParsed only when parsing succeeds and
 * the content does not call for provisioning. A need for provisioning comes back as
 * ProvisionException, raised either from the content flag or from HTTP 449.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ItemOperations;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.request.ItemOperationsRequest;
import com.rentebex.motorola.mail.engine.response.ItemOperationsResponse;

import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class ItemOperationsRequest2 extends Request {

    private static final Log log18 = LogFactory.getLog(ItemOperationsRequest2.class);

    /**
     * @param itemOperations ItemOperations request parameters.
     */
    @SneakyThrows
    public ItemOperationsRequest2(Context context, Properties htmlCache, ItemOperations itemOperations, String policyKey) {
        super(context, htmlCache);
        try {
            // The policy key goes into the request itself here, whereas ItemOperationsFetchRequest
            // passes it to the response parser.
            this.pendingRequest = new ItemOperationsRequest(settings, itemOperations, policyKey);
            log18.debug(pendingRequest);
        } catch (ConnectionException e) {
            throw new RequestException(e);
        } catch (EngineException e) {
            log18.fatal(" === ItemOperations request === \n" + itemOperations);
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
            response = new ItemOperationsResponse(httpResponse);
            log18.debug(response);
            //throw a provision exception if response status is ok but content has a provision code
            if(((ItemOperationsResponse)response).isProvisioningRequired()) {
                // Keeps a response flagged for provisioning from reaching onParsed.
                throw new ProvisionException("Provision exception occured.");
            }

            callback.onParsed(pendingRequest, response);

        } catch (EngineException e) {
            throw new RequestException(e);
        } catch (HttpResponseException e) {

            StatusLine statusLine = httpResponse.getStatusLine();
            log18.info(" === ItemOperations response === \n" + statusLine);

            switch (statusLine.getStatusCode()) {
                // Only 449 is mapped to ProvisionException here; a 403 rethrows the original
                // exception, unlike in SearchRequest and SyncRequest2.
                case 449:
                    throw new ProvisionException(statusLine.getReasonPhrase());
                default:
                    throw e;
            }
        }
    }

}
