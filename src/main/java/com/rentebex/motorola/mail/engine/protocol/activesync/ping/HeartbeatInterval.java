package com.rentebex.motorola.mail.engine.protocol.activesync.ping;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * Seconds the server may hold a Ping before answering. In a reply with status 5 it is the
 * interval the server accepts instead.
 */
public final class HeartbeatInterval extends IntegerElement {

    public HeartbeatInterval(int seconds) {
        super(seconds);
    }

    /**
     * Text that is not a number gives null.
     */
    public static HeartbeatInterval parse(org.kxml2.kdom.Element node) {
        String value = node.getChildCount() > 0 ? (String) node.getChild(0) : "";
        try {
            return new HeartbeatInterval(Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.PING;
    }

    @Override
    public String getName() {
        return "HeartbeatInterval";
    }
}
