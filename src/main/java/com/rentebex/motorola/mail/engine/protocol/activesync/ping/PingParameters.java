package com.rentebex.motorola.mail.engine.protocol.activesync.ping;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Root of a Ping request: how long the server may hold the request, and the folders to watch.
 */
public final class PingParameters extends AutodiscoverSettings {

    public final HeartbeatInterval heartbeatInterval;
    public final PingFolderList folders;

    public PingParameters(HeartbeatInterval heartbeatInterval, PingFolderList folders) {
        this.heartbeatInterval = heartbeatInterval;
        addChild(heartbeatInterval);
        this.folders = folders;
        addChild(folders);
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.PING;
    }

    @Override
    public String getName() {
        return "Ping";
    }
}
