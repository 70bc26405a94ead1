/*
 * Fetches an item through ItemOperations and parses the body as a DownloadFileResponse. The
 * constructor builds the lower-level fetch request with the token and keeps the policy key, which
 * execute later hands to the response parser. execute sends through settings and notifies the
 * listener before sending and after receiving. It calls onParsed only when the response length is
 * not a sync error code.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ItemOperations;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.DownloadFileResponse;
import com.rentebex.motorola.mail.provider.ErrorCodeRange;

import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public class ItemOperationsFetchRequest extends Request {

    private static final Log log19 = LogFactory.getLog(ItemOperationsRequest2.class);
    /**
     * Kept only to pass to DownloadFileResponse in execute; it is not given to the lower-level
     * request.
     */
    private String policyKey;

    public ItemOperationsFetchRequest(Context context, Properties htmlCache, ItemOperations itemOperations, String policyKey, String token)
            throws RequestException {
        super(context, htmlCache);
        this.policyKey = policyKey;
        try {
            this.pendingRequest = new com.rentebex.motorola.mail.engine.request.ItemOperationsFetchRequest(settings, itemOperations, token);
            log19.debug(pendingRequest);
        } catch (ConnectionException e) {
            throw new RequestException(e);
        } catch (EngineException e) {
            log19.fatal(" === ItemOperations request === \n" + itemOperations);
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
            this.response = new DownloadFileResponse(policyKey, httpResponse);
            log19.debug(this.response);
            //if length is any error code then throw a exception
            if(ErrorCodeRange.isSyncErrorCode(((DownloadFileResponse)response).getLength())) {
                // A length inside ErrorCodeRange's sync error range is treated as a failure code
                // rather than a size, so onParsed is skipped.
                throw new ProvisionException("Provision exception occured.");
            }

            callback.onParsed(pendingRequest, this.response);

        } catch (EngineException e) {
            throw new RequestException(e);
        } catch (HttpResponseException e) {

            StatusLine statusLine = httpResponse.getStatusLine();
            log19.info(" === ItemOperations response === \n" + statusLine);

            switch (statusLine.getStatusCode()) {
                // HTTP 449 becomes ProvisionException carrying the reason phrase; any other status
                // rethrows the original exception.
                case 449:
                    throw new ProvisionException(statusLine.getReasonPhrase());
                default:
                    throw e;
            }
        }
    }
}
