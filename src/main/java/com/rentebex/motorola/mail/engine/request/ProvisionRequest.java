/*
 * Provision command request. The policy element is encoded to WBXML by the base constructor, then
 * buildUri runs, and getCommand reports the provision type.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.a.a.policy.Provision;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.request2.CommandType;

public final class ProvisionRequest extends WbxmlRequest {
    public static final CommandType TYPE = CommandType.PROVISION;

    public ProvisionRequest(AccountInfo account, Provision provision) {
        super(account, provision);
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return TYPE;
    }
}
