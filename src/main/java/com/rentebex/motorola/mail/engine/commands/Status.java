/*
 * Carries an integer status code as a compose-mail element, held as the last child of SendMail,
 * SmartReply and SmartForward, and written only when the protocol version is at least eSync2_5.
 */
package com.rentebex.motorola.mail.engine.commands;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class Status extends IntegerElement implements CommandConstants {

    /**
     * Unlike the sibling elements, it has a public constructor taking a primitive int, so there is
     * no null-returning factory.
     */
    public Status(final int value) {
        super(value);
    }

    @Override
    public String getName() {
        return "Status";
    }

    @Override
    public ElementType getCommandType() {
        return composeMailType;
    }

    @Override
    public StringBuffer appendTo(final StringBuffer buf, final ElementType baseType, final ElementType[] specificTypes, final ProtocolVersion currentProtocolVersion, final AppendContext context) {
        if (currentProtocolVersion.compareTo(ProtocolVersion.eSync2_5) >= 0) {
            return super.appendTo(buf, baseType, specificTypes, currentProtocolVersion, context);
        } else {
            return buf;
        }
    }
}
