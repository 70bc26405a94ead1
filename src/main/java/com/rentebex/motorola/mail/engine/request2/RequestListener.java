/*
 * The execute methods of the requests call these in order: onRequest before sending,
 * onHttpResponse with the raw reply, and onParsed only after parsing succeeds.
 */
package com.rentebex.motorola.mail.engine.request2;

import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;

import org.apache.http.HttpResponse;

public interface RequestListener {
	public void onRequest(ActiveSyncRequest request);

	public void onParsed(ActiveSyncRequest request, BaseResponse response);
	
	public void onHttpResponse(ActiveSyncRequest request, HttpResponse response);
}
