/*
 * Empty RequestListener that lets execute call its three hooks unconditionally when the caller
 * wants no notifications.
 */
package com.rentebex.motorola.mail.engine.request2;

import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;

import org.apache.http.HttpResponse;

/**
 * Empty implementation used when no callbacks are required.
 */
final class NoopCallback implements RequestListener {
    /**
     * Each hook ignores its arguments and returns at once.
     */
    @Override
    public void onRequest(ActiveSyncRequest request) {
    }

    @Override
    public void onHttpResponse(ActiveSyncRequest request, HttpResponse response) {
    }

    @Override
    public void onParsed(ActiveSyncRequest request, BaseResponse response) {
    }
}
