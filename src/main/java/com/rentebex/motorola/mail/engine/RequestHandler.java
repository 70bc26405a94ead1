/*
 * Base for sync request handlers: a subclass builds the Commands for a protocol version and
 * consumes the SyncResponse for a collection; isSupported is false unless overridden.
 */
package com.rentebex.motorola.mail.engine;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.Commands;
import com.rentebex.motorola.mail.engine.response.SyncResponse;

public abstract class RequestHandler {
    public boolean isSupported() {
        return false;
    }

    public abstract Commands processRequest(ProtocolVersion version);

    public abstract void handleResponse(SyncResponse response, CollectionId collectionId);
}
