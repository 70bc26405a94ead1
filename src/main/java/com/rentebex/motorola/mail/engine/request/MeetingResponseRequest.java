/*
 * Wraps a MeetingResponse as a WBXML request for MEETING_RESPONSE; with no optional getters
 * overridden, its URI holds only the four base parameters.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.meeting.MeetingResponse;

public final class MeetingResponseRequest extends WbxmlRequest {

    public final static CommandType COMMAND;

    public MeetingResponseRequest(AccountInfo account,
            MeetingResponse meetingResponse) {
        super(account, meetingResponse);
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    static {
        COMMAND = CommandType.MEETING_RESPONSE;
    }
}
