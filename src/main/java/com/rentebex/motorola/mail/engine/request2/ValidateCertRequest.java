/*
 * Sends a ValidateCert command built from certificate parameters and parses the reply into a
 * ValidateCertResponse. The constructor builds the lower-level request. execute sends it through
 * settings and calls onRequest and onHttpResponse, then onParsed once the response is parsed and
 * not flagged for provisioning. A need for provisioning, whether shown in the content or as HTTP
 * 403 or 449, raises ProvisionException.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertParams;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.ValidateCertResponse;

import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * ValidateCert request.
 * 
 */
public final class ValidateCertRequest extends Request {

    private static final Log log23 = LogFactory.getLog(ValidateCertRequest.class);

    @SneakyThrows
    public ValidateCertRequest(Context context, Properties htmlCache, CertParams request) {
        super(context, htmlCache);
        try {
            this.pendingRequest = new com.rentebex.motorola.mail.engine.request.ValidateCertRequest(settings, request);
            log23.debug(this.pendingRequest);
        } catch (ConnectionException e) {
            throw new RequestException(e);
        } catch (EngineException e) {
            log23.debug(" === ValidateCert request === \n" + request);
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
            response = new ValidateCertResponse(httpResponse);
            log23.debug(response);
            //throw a provision exception if response status is ok but content has a provision code
            if(((ValidateCertResponse)response).isProvisioningRequired()) {
                // Checked before onParsed, so the listener only sees responses that need no
                // provisioning.
                throw new ProvisionException("Provision exception occured.");
            }

            callback.onParsed(pendingRequest, response);

        } catch (EngineException e) {
            // The engine error code is carried into the RequestException, unlike the wrapping in
            // the constructor.
            throw new RequestException(e,e.getCode());
        } catch (HttpResponseException e) {

            StatusLine statusLine = httpResponse.getStatusLine();
            log23.info(" === ValidateCert response === \n" + statusLine);
            switch (statusLine.getStatusCode()) {
                // 403 and 449 become ProvisionException with the reason phrase; other statuses
                // rethrow the original exception.
                case HttpStatus.SC_FORBIDDEN:
                case 449:
                    throw new ProvisionException(statusLine.getReasonPhrase());
                default:
                    throw e;
            }
        }
    }
}
