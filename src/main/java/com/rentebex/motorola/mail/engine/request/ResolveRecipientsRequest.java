/*
 * Wraps a ResolveRecipients document as a WBXML request for RESOLVE_RECIPIENTS; its URI carries
 * only Cmd, User, DeviceId and DeviceType.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.recipient.ResolveRecipients;

public final class ResolveRecipientsRequest extends WbxmlRequest {

    public final static CommandType COMMAND;

    public ResolveRecipientsRequest(AccountInfo account, ResolveRecipients resolveRecipients) {
        super(account, resolveRecipients);
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    static {
        COMMAND = CommandType.RESOLVE_RECIPIENTS;
    }
}
