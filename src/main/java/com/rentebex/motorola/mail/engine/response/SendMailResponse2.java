/*
 * Wraps the WBXML reply to a send-mail command. Parsing of the root element is left to
 * WbxmlResponse and its callers; this class only fixes the command type to SEND_MAIL. A status
 * other than 200 fails construction.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;

public class SendMailResponse2 extends WbxmlResponse {

    public static final CommandType type = CommandType.SEND_MAIL;
    private static final Log log = LogFactory.getLog(SendMailResponse2.class);

    public SendMailResponse2(HttpResponse response) throws org.apache.http.client.HttpResponseException {
        super(response);
    }

    @Override
    public CommandType getType() {
        return type;
    }
}
