/*
 * Minimal request base that only sets up its logger and clears the inherited response body text
 * when it is built.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;

abstract class BaseRequest extends ActiveSyncRequest {
    protected static final org.apache.commons.logging.Log log =
        org.apache.commons.logging.LogFactory.getLog(BaseRequest.class);

    public BaseRequest(AccountInfo account) {
        super(account);
        responseBody = null;
    }
}
