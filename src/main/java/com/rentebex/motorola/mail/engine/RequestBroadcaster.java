/*
 * Reports each stage of an ActiveSync request as a broadcast sent through the owning
 * SyncOperation's context. One broadcast fires when the request is prepared, one after the HTTP
 * exchange, and one after the response is parsed. Each carries the command kind, and the last two
 * also carry the HTTP status code.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Intent;

import com.rentebex.motorola.mail.engine.request2.RequestListener;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;

import org.apache.http.HttpResponse;

class RequestBroadcaster
    implements RequestListener
{

    final SyncOperation syncOperation;

    RequestBroadcaster(SyncOperation operation)
    {
        syncOperation = operation;
    }

	@Override
    public void onRequest(ActiveSyncRequest activesyncrequest) {
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.EAS_REQUEST_PREPARED");
        // The command kind is the only extra at this stage, because no response exists yet.
        intent.putExtra("EasCommandKind", activesyncrequest.getCommand());
        syncOperation.context.sendBroadcast(intent);
    }
    
	@Override
    public void onHttpResponse(ActiveSyncRequest activesyncrequest, HttpResponse httpresponse) {
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.EAS_REQUEST_EXECUTED");
        intent.putExtra("EasCommandKind", activesyncrequest.getCommand());
        // The status comes from the raw HTTP response, before any parsing.
        intent.putExtra("HttpResponseCode", httpresponse.getStatusLine().getStatusCode());
        syncOperation.context.sendBroadcast(intent);
    }

    @Override
    public void onParsed(ActiveSyncRequest activesyncrequest, BaseResponse baseresponse) {
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.EAS_RESPONSE_PREPARED");
        intent.putExtra("EasCommandKind", activesyncrequest.getCommand());
        // Here the status is read from the parsed response object rather than the raw HTTP
        // response.
        intent.putExtra("HttpResponseCode", baseresponse.getStatusLine().getStatusCode());
        syncOperation.context.sendBroadcast(intent);
    }
}
