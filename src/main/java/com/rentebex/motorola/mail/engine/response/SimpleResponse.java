package com.rentebex.motorola.mail.engine.response;

import org.apache.http.HttpResponse;

/**
 * For commands whose reply has no body to read; getContent always returns null.
 */
abstract class SimpleResponse extends BaseResponse {
	protected static final org.apache.a.b.b logger = org.apache.a.b.a
			.a(SimpleResponse.class);

	public SimpleResponse(HttpResponse resp) {
		super(resp);
	}

	@Override
	public String getContent() {
		return null;
	}

}
