/*
 * Bridges the entity callback to the client. It asks UpdateClient to read the entity and passes
 * along a ResultAdapter, which carries the same client and result into the parse step.
 */
package com.rentebex.motorola.mail.update;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.json.JSONException;

class ResponseAdapter implements EntityCallback {
    final UpdateClient client;
    final UpdateResult result;

    ResponseAdapter(UpdateClient client, UpdateResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onEntity(HttpEntity entity, int httpCode) throws IOException, JSONException {
        client.deliverEntity(entity, httpCode, new ResultAdapter(this));
    }
}
