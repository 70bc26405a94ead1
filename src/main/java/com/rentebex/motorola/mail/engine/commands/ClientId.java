/*
 * Wraps a client identifier string as a compose-mail protocol element that writes itself only when
 * the current protocol version is at least eSync2_5.
 */
package com.rentebex.motorola.mail.engine.commands;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class ClientId extends StringElement implements CommandConstants {

    private ClientId(final String value) {
        super(value);
    }

    /**
     * A null value yields a null element instead of an instance wrapping null.
     */
    public static ClientId of(final String value) {
        return value != null ? new ClientId(value) : null;
    }

    @Override
    public String getName() {
        return "ClientId";
    }

    @Override
    public ElementType getCommandType() {
        return composeMailType;
    }

    @Override
    public StringBuffer appendTo(final StringBuffer buf, final ElementType baseType, final ElementType[] specificTypes, final ProtocolVersion currentProtocolVersion, final AppendContext context) {
        // Versions ordered before eSync2_5 get nothing written: the same buffer is returned with
        // no text added by this element.
        if (currentProtocolVersion.compareTo(ProtocolVersion.eSync2_5) >= 0) {
            return super.appendTo(buf, baseType, specificTypes, currentProtocolVersion, context);
        } else {
            return buf;
        }
    }
}
