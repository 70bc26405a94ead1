/*
 * Certificate validation request. The parameters are encoded to WBXML by the base constructor,
 * buildUri runs next, and getCommand reports the validate-cert type.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.elements.certificates.CertParams;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.request2.CommandType;

public final class ValidateCertRequest extends WbxmlRequest {
    public static final CommandType TYPE = CommandType.VALIDATE_CERT;

    public ValidateCertRequest(AccountInfo account, CertParams params) {
        super(account, params);
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return TYPE;
    }
}
