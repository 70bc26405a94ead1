/*
 * Sends a SmartForward command and parses the reply into a SmartForwardResponse.
 * SmartForwardConvertRequest builds the request from the forward parameters and a source file and
 * a target file. execute sends through settings and calls onRequest and onHttpResponse, then
 * onParsed when the response is not flagged for provisioning. HTTP 403 or 449 and a provisioning
 * flag in the content all end as ProvisionException.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.commands.SmartForward;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.request.SmartForwardConvertRequest;
import com.rentebex.motorola.mail.engine.response.SmartForwardResponse;

import java.io.File;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SmartForwardRequest2 extends Request {

    private static final Log log21 = LogFactory.getLog(SmartForwardRequest2.class);

    @SneakyThrows
    public SmartForwardRequest2(Context context, Properties htmlCache, SmartForward itemOperations, File sourceFile, File targetFile) {
        super(context, htmlCache);
        try {
            // Both files are handed straight to the lower-level request; this class keeps no
            // reference to them.
            this.pendingRequest = new SmartForwardConvertRequest(settings, itemOperations, sourceFile, targetFile);
            log21.debug(pendingRequest);
        } catch (ConnectionException e) {
            throw new RequestException(e);
        } catch (EngineException e) {
            log21.debug(" === SmartForward (2010 and later)request === \n" + itemOperations);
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

            response = new SmartForwardResponse(httpResponse);
            log21.debug(response);
            //throw a provision exception if response status is ok but content has a provision code
            if(((SmartForwardResponse)response).isProvisioningRequired()) {
                // Checked before onParsed, so a flagged response is never reported as parsed.
                throw new ProvisionException("Provision exception occured.");
            }

            callback.onParsed(pendingRequest, response);

        } catch (HttpResponseException e) {

            StatusLine statusLine = httpResponse.getStatusLine();
            log21.info(" === SmartForward (2010 and later) response === \n" + statusLine);
            switch(statusLine.getStatusCode()) {
                // 403 and 449 become ProvisionException with the reason phrase; every other status
                // rethrows the original exception.
                case HttpStatus.SC_FORBIDDEN:
                case 449:
                    throw new ProvisionException(statusLine.getReasonPhrase());
                default:
                    throw e;
            }
        } catch (EngineException e) {
            // Unlike the wrapping in the constructor, this carries the engine error code into the
            // RequestException.
            throw new RequestException(e,e.getCode());
        }
    }

}
