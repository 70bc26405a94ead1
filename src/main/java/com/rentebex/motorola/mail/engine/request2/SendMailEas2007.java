/*
 * Sends a prepared message file through the older protocol path: the constructor builds a
 * SendMailRequest from the settings, the file and the save-in-sent flag, and execute sends it and
 * parses the reply. The listener sees the request, then the raw HTTP response, then, on success
 * only, the parsed response.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.request.SendMailRequest;
import com.rentebex.motorola.mail.engine.response.SendMailResponse;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

// SendMail for EAS 2007 and earlier
public final class SendMailEas2007 extends Request {
    private static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory.getLog(SendMailEas2007.class);
    
    public SendMailEas2007(
            Context context,
            Properties settings,
            File mimeFile, 
            boolean saveInSent
            ) throws RequestException {
        super(context, settings);
        try {
            // Connection failures while building the request are rethrown as RequestException, so
            // construction raises only one exception type.
            pendingRequest = new SendMailRequest(this.settings, mimeFile, saveInSent);
            LOG.debug(pendingRequest);
        } catch (ConnectionException e) {
            throw new RequestException(e);
        }
    }
    
    

    @Override
    protected void execute(RequestListener listener) throws IOException, ProvisionException, RequestException {
        listener.onRequest(pendingRequest);
        HttpResponse res = settings.execute(pendingRequest);
        listener.onHttpResponse(pendingRequest, res);
        try {
            response = new SendMailResponse(res);
            LOG.debug(response);
            listener.onParsed(pendingRequest, response);
        } catch(HttpResponseException e0) {
            // When the reply does not parse as a success, the status code decides: 403 and 449
            // become a ProvisionException carrying the reason phrase, any other code rethrows the
            // original, and onParsed is never called.
            StatusLine st = res.getStatusLine();
            LOG.info(" === SendMail (2007 and earlier) response === \n" + st);
            switch(st.getStatusCode()) {
                case 403:
                case 449:
                    throw new ProvisionException(st.getReasonPhrase());
                default:
                    throw e0;
            }
        }
    }
}
