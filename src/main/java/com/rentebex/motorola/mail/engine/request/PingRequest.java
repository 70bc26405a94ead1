/*
 * Sends Ping parameters as a WBXML request and keeps the heartbeat interval, parsed as an integer,
 * as its timeout.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.PingParameters;

public final class PingRequest extends WbxmlRequest {

    public final static CommandType COMMAND;

    private int timeout;

    public PingRequest(AccountInfo account, PingParameters pingParams) {
        super(account, pingParams);
        // timeout stays -1 when the heartbeat element is missing or its text is not an integer,
        // because the parse below catches every exception; heartbeat text 480 gives 480.
        timeout = -1;
        buildUri();
        try {
            timeout = Integer.parseInt(pingParams.heartbeatInterval.getText());
        } catch (Exception e) {
        }
    }

    static {
        COMMAND = CommandType.PING;
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    public int getTimeout() {
        return timeout;
    }
}
