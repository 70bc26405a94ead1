package com.rentebex.motorola.mail.engine.protocol.activesync.ping;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Server id of a folder to watch, written as the Id of a Ping folder.
 */
public final class ServerId extends StringElement {

    public ServerId(String serverId) {
        super(serverId);
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.PING;
    }

    @Override
    public String getName() {
        return "Id";
    }
}
