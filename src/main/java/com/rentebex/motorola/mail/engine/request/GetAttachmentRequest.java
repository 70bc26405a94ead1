/*
 * Builds a GET_ATTACHMENT request whose URI names the wanted attachment in the AttachmentName
 * parameter.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;

public final class GetAttachmentRequest extends BaseRequest {

    public final static CommandType COMMAND;

    private final String attachmentName;

    public GetAttachmentRequest(AccountInfo account, String attachmentName) {
        super(account);
        this.attachmentName = attachmentName;
        // Called after the field is stored because buildUri reads it through getAttachmentName; a
        // null name leaves the parameter out.
        buildUri();
    }

    @Override
    protected String getAttachmentName() {
        return attachmentName;
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    static {
        COMMAND = CommandType.GET_ATTACHMENT;
    }
}
