/*
 * Represents the Partial flag as an empty element whose presence alone carries the meaning. It is
 * created only when the flag is true and written only for protocol 12.1 or newer.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class Partial extends EmptyElement implements AirSyncCommand {
    private Partial() {
    }

    /**
     * create(false) returns null instead of an element, so a false flag is represented by absence.
     */
    public static Partial create(boolean isTrue) {
        return isTrue ? new Partial() : null;
    }


    @Override
    public StringBuffer format(StringBuffer sb, ElementType parentType, ElementType[] parentPath, ProtocolVersion protocolVersion, AppendContext context) {
        // Below 12.1 the buffer comes back unchanged.
        if (protocolVersion.compareTo(ProtocolVersion.V12_1) >= 0)
            return super.format(sb, parentType, parentPath, protocolVersion, context);
        else
            return sb;
    }

    @Override
    public ElementType getNamespace() { return NAMESPACE; }
    @Override
    public String getName() { return "Partial"; }

}
