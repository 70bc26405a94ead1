/*
 * The last step of the callback chain. It hands the response text and status code to the client's
 * parseResponse, which fills the result held by the adapter.
 */
package com.rentebex.motorola.mail.update;

import org.json.JSONException;

class ResultAdapter implements ResultCallback {
    final ResponseAdapter adapter;

    ResultAdapter(ResponseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(String response, int httpCode) throws JSONException {
        adapter.client.parseResponse(response, httpCode, adapter.result);
    }
}
