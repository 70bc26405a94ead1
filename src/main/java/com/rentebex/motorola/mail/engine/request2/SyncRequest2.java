/*
 * Runs a Sync command for one collection and parses the reply with SyncResponse2, which also
 * receives the Android context and the collection id. The constructor stores both and builds the
 * lower-level request. execute sends it through settings and fires onRequest and onHttpResponse.
 * It fires onParsed only after the parsed count passes the error-range check. HTTP 403 or 449 and
 * a parsed count in the error range all raise ProvisionException.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.SyncResponse2;
import com.rentebex.motorola.mail.provider.ErrorCodeRange;

import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * Synchronization request class.
 * 
 */
public class SyncRequest2 extends Request {

    private static final Log log20 = LogFactory.getLog(SyncRequest.class);

    /**
     * The collection the sync targets; it is passed only to SyncResponse2 in execute.
     */
    String collectionId;

    /**
     * @param syncRequest
     *            Sync request parameters.
     */
    @SneakyThrows
    public SyncRequest2(Context context, Properties htmlCache, com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest syncRequest, String collectionId) {
        super(context, htmlCache);

        try {
            this.collectionId = collectionId;
            this.pendingRequest = new com.rentebex.motorola.mail.engine.request.SyncRequest(settings, syncRequest);
            // Stored in this class's private field so the response parser in execute can use it.
            this.context = context;
            log20.debug(pendingRequest);
        } catch (ConnectionException e) {
            throw new RequestException(e);
        } catch (EngineException e) {
            log20.debug(" === Sync request === \n" + syncRequest);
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
            response = new SyncResponse2(httpResponse, context, collectionId);
            log20.debug(response);
            //if parsedCount is any error code then throw a exception
            if(ErrorCodeRange.isSyncErrorCode(((SyncResponse2)response).getParsedCount())) {
                // A parsed count inside the sync error range is read as a failure code rather than
                // a count, so onParsed is skipped.
                throw new ProvisionException("Provision exception occured.");
            }

            callback.onParsed(pendingRequest, response);

        } catch (EngineException e) {
            throw new RequestException(e);
        } catch (HttpResponseException e) {

            StatusLine statusLine = httpResponse.getStatusLine();
            log20.info(" === Sync response === \n" + statusLine);
            switch(statusLine.getStatusCode()) {
                // 403 and 449 map to ProvisionException with the reason phrase; other statuses
                // rethrow the original exception.
                case HttpStatus.SC_FORBIDDEN:
                case 449:
                    throw new ProvisionException(statusLine.getReasonPhrase());
                default:
                    throw e;
            }
        }
    }

    /**
     * Set in the constructor and read only by execute.
     */
    private Context context;
}
