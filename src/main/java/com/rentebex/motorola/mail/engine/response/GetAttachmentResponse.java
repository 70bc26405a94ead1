/*
 * Wraps the reply to a get-attachment command. All body handling comes from BaseContentResponse;
 * this class only fixes the command type to GET_ATTACHMENT. A status other than 200 fails
 * construction.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;

public class GetAttachmentResponse extends BaseContentResponse {

    public static final CommandType type = CommandType.GET_ATTACHMENT;
    private static final Log log = LogFactory.getLog(GetAttachmentResponse.class);

    public GetAttachmentResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException {
        super(response);
    }

    @Override
    public CommandType getType() {
        return type;
    }
}
