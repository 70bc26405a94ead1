/*
 * Sends a message through the newer protocol path, where a SendMailFileRequest is built from the
 * SendMail command, the message file and a temporary-file directory. execute calls the listener in
 * the same order as the older path but also checks the parsed body, and a provisioning-required
 * flag raises ProvisionException before onParsed. Status 403 and 449 also raise
 * ProvisionException, and an EngineException during parsing becomes a RequestException that keeps
 * its error code.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ConnectionException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.commands.SendMail;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.request.SendMailFileRequest;
import com.rentebex.motorola.mail.engine.response.SendMailResponse2;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

// SendMail for EAS 2010 and later
public final class SendMailEas2010 extends Request {
    private static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory.getLog(SendMailEas2010.class);
    
    public SendMailEas2010(
            Context context,
            Properties settings,
            SendMail sendMail, 
            File mimeFile,
            File tempFileDirectory
            ) throws RequestException {
        super(context, settings);
        
        try {
            // Connection and engine errors while building both become RequestException; the engine
            // case logs the command first.
            pendingRequest = new SendMailFileRequest(
                    this.settings,
                    sendMail,
                    mimeFile, 
                    tempFileDirectory
                    );
            LOG.debug(pendingRequest);
        } catch (ConnectionException e) {
            throw new RequestException(e);
        } catch (EngineException e) {
            LOG.debug(" === SendMail (2010 and later)request === \n" + sendMail);
            throw new RequestException(e);
        }
    }
    
    

    @Override
    protected void execute(RequestListener listener) throws IOException, ProvisionException, RequestException {
        listener.onRequest(pendingRequest);
        HttpResponse res = settings.execute(pendingRequest);
        listener.onHttpResponse(pendingRequest, res);
        try {
            response = new SendMailResponse2(res);
            LOG.debug(response);
            // Checked before onParsed, so the listener never receives a parsed response that asks
            // for provisioning, although response has already been assigned by then.
            if(((SendMailResponse2)response).isProvisioningRequired()) {
                throw new ProvisionException("Provision exception occured.");
            }
            listener.onParsed(pendingRequest, response);
        } catch(HttpResponseException e0) {
            StatusLine st = res.getStatusLine();
            LOG.info(" === SendMail (2010 and later) response === \n" + st);
            switch(st.getStatusCode()) {
                case 403:
                case 449:
                    throw new ProvisionException(st.getReasonPhrase());
                default:
                    throw e0;
            }
        }catch(EngineException e1){
            // The engine's error code is kept on the RequestException so callers can still tell
            // the kinds of failure apart.
            throw new RequestException(e1, e1.getErrorCode());
        }
    }
}
