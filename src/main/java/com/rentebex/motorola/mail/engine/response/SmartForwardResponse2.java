/*
 * Wraps the reply to a smart-forward command. All body handling comes from SimpleResponse; this
 * class only fixes the command type to SMART_FORWARD. A status other than 200 makes the
 * constructor throw HttpResponseException.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;

public class SmartForwardResponse2 extends SimpleResponse {

    public static final CommandType type = CommandType.SMART_FORWARD;
    private static final Log log = LogFactory.getLog(SmartForwardResponse2.class);

    public SmartForwardResponse2(HttpResponse response) throws org.apache.http.client.HttpResponseException {
        super(response);
    }

    @Override
    public CommandType getType() {
        return type;
    }
}
