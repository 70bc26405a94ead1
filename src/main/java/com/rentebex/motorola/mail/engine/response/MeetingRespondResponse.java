/*
 * Parses the WBXML reply to a meeting-response command. WbxmlResponse supplies the root element,
 * MeetingResponse.parse builds the result, and getResponses returns its array of per-meeting
 * results.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.meeting.MeetingResponse;
import com.rentebex.motorola.mail.engine.meeting.MeetingResult;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;

public final class MeetingRespondResponse extends WbxmlResponse {
	
	public static final CommandType type = CommandType.MEETING_RESPONSE;
    private static final Log log = LogFactory.getLog(MeetingRespondResponse.class);
	private MeetingResponse result;
	
	public MeetingRespondResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException {
		super(response);
		// An empty body leaves result null. getResult and getResponses then both return null
		// rather than throw, so callers must check for null.
		try {
			result = MeetingResponse.parse(getRoot());
		} catch (EmptyBodyException e) {
		}
	}

	@Override
    public CommandType getType() {
        return type;
    }

	public MeetingResponse getResult() {
		return result;
	}
	
	public MeetingResult[] getResponses() {
		return result != null ? result.results : null;
	}
}
