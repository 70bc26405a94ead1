/*
 * Wraps a MIME string as a compose-mail element that SendMail, SmartReply and SmartForward hold as
 * a child, written only when the protocol version is at least eSync2_5.
 */
package com.rentebex.motorola.mail.engine.commands;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class MIME extends StringElement implements CommandConstants {

    private MIME(final String value) {
        super(value);
    }

    /**
     * Returns null for a null string rather than an element wrapping null.
     */
    public static MIME of(final String value) {
        return value != null ? new MIME(value) : null;
    }

    @Override
    public String getName() {
        return "MIME";
    }

    @Override
    public ElementType getCommandType() {
        return composeMailType;
    }

    @Override
    public StringBuffer appendTo(final StringBuffer buf, final ElementType baseType, final ElementType[] specificTypes, final ProtocolVersion currentProtocolVersion, final AppendContext context) {
        // Below eSync2_5 the buffer comes back with nothing appended for this element.
        if (currentProtocolVersion.compareTo(ProtocolVersion.eSync2_5) >= 0) {
            return super.appendTo(buf, baseType, specificTypes, currentProtocolVersion, context);
        } else {
            return buf;
        }
    }
}
