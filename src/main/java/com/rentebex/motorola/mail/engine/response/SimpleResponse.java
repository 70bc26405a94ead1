/*
 * Base for replies whose body is not parsed; it only passes the HTTP response up and returns null
 * as its content.
 */
package com.rentebex.motorola.mail.engine.response;

import org.apache.http.HttpResponse;

abstract class SimpleResponse extends BaseResponse {
	protected static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory
			.getLog(SimpleResponse.class);

	public SimpleResponse(HttpResponse resp) {
		super(resp);
	}

	@Override
	public String getContent() {
		return null;
	}

}
