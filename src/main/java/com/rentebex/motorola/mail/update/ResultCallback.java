/*
 * Receives the decoded response body and its HTTP status code for parsing.
 */
package com.rentebex.motorola.mail.update;

import org.json.JSONException;

interface ResultCallback {
    void onResult(String json, int httpCode) throws JSONException;
}
