/*
 * Receives the HTTP entity and status code of a response; this is the first step of the update
 * client's callback chain.
 */
package com.rentebex.motorola.mail.update;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.json.JSONException;

interface EntityCallback {
    void onEntity(HttpEntity entity, int httpCode) throws IOException, JSONException;
}
