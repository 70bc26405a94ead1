/*
 * Wraps the HTTP reply to an activate command as a text response: TextResponse reads the body into
 * a string, and getType reports ACTIVATE. A status other than 200 fails construction with
 * HttpResponseException.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;

public class ActivateResponse extends TextResponse {
	
	public static final CommandType type = CommandType.ACTIVATE;
    private static final Log log = LogFactory.getLog(ActivateResponse.class);

	public ActivateResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException {
		super(response);
	}

	@Override
    public CommandType getType() {
        return type;
    }
}
