/*
 * Wraps the Type text of a Server entry, mapping the MobileSync kind to one shared constant so it
 * can be compared by identity.
 */
package com.rentebex.motorola.mail.engine.protocol.model.autodiscover;

import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * Kind of a Server entry. MobileSync maps to the shared constant, so it compares with ==; any
 * other kind gives a new instance.
 */
public final class ServerType extends StringElement {

    public static final ServerType MOBILE_SYNC = new ServerType("MobileSync");

    private ServerType(String type) {
        super(type);
    }

    /**
     * Null gives null.
     */
    public static ServerType fromString(String type) {
        if (type == null) {
            return null;
        }
        // The match is exact and case-sensitive: "mobilesync" gives a new instance that is not
        // MOBILE_SYNC.
        return MOBILE_SYNC.getValue().equals(type) ? MOBILE_SYNC : new ServerType(type);
    }

    @Override
    public String getName() {
        return "Type";
    }
}
