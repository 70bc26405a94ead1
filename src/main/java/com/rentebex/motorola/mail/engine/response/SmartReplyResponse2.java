/*
 * Smart-reply reply that keeps no body: it relies on SimpleResponse for the HTTP response and only
 * reports SMART_REPLY as its command type.
 */
package com.rentebex.motorola.mail.engine.response;

import org.apache.http.HttpResponse;

import com.rentebex.motorola.mail.engine.request2.CommandType;

public class SmartReplyResponse2 extends SimpleResponse {
	public static final CommandType requestType = CommandType.SMART_REPLY;
	private static final org.apache.commons.logging.Log logger3 = org.apache.commons.logging.LogFactory
			.getLog(SmartReplyResponse2.class);

	public SmartReplyResponse2(HttpResponse resp) throws org.apache.http.client.HttpResponseException {
		super(resp);
	}

	@Override
	public CommandType getType() {
		return requestType;
	}

}
