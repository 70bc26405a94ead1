/*
 * Wraps an HttpResponseException, copying its status code and message, and carries the raw
 * response body text for callers to inspect.
 */
package com.rentebex.motorola.mail.engine;

import org.apache.http.client.HttpResponseException;

public class ResponseBodyException extends HttpResponseException {
    private String responseBody;

    public ResponseBodyException(HttpResponseException e, String responseBody) {
        super(e.getStatusCode(), e.getMessage());

        this.responseBody = responseBody;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
