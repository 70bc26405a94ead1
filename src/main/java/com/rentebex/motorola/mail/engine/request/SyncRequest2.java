/*
 * Wraps a Sync request document as a WBXML request for SYNC; no optional getter is overridden, so
 * the URI has only the four base parameters.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest;

public final class SyncRequest2 extends WbxmlRequest {

    public final static CommandType COMMAND;

    public SyncRequest2(AccountInfo account, SyncRequest syncRequest) {
        super(account, syncRequest);
        buildUri();
    }


    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    static {
        COMMAND = CommandType.SYNC;
    }
}
