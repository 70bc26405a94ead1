/*
 * Sends an Autodiscover query and parses the reply into an AutodiscoverResponse. The constructor
 * wraps the query in the lower-level request held in pendingRequest. execute sends that request
 * through settings and fires onRequest, then onHttpResponse, and onParsed only after a successful
 * parse.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.client.ParseException;
import com.rentebex.motorola.mail.engine.protocol.model.autodiscover.AutodiscoverQuery;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.AutodiscoverResponse;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * Autodiscover request.
 * 
 */
public final class AutodiscoverRequest extends Request {

    private static final Log log22 = LogFactory.getLog(AutodiscoverRequest.class);

    /**
     * Declares RequestException directly; an encoding failure while building the request is logged
     * with the query and wrapped in it.
     */
    public AutodiscoverRequest(Context context, Properties htmlCache, AutodiscoverQuery ad) throws RequestException {
        super(context, htmlCache);

        try {
            this.pendingRequest = new com.rentebex.motorola.mail.engine.request.AutodiscoverRequest(settings, ad);
            log22.debug(this.pendingRequest);
        } catch (UnsupportedEncodingException e) {
            log22.info(" === Autodiscover request === \n" + ad);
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
            response = new AutodiscoverResponse(httpResponse);
            log22.debug(response);

            callback.onParsed(pendingRequest, response);

        } catch (ParseException e) {
            // Content that fails to parse is wrapped in RequestException, and onParsed is not
            // called.
            throw new RequestException(e);
        } catch (HttpResponseException e) {

            // Logs the status line; every status code rethrows the original HttpResponseException.
            StatusLine statusLine = httpResponse.getStatusLine();
            log22.info(" === Autodiscover response === \n" + statusLine);
            switch(statusLine.getStatusCode()) {
                default:
                    throw e;
            }
        }
    }
}
