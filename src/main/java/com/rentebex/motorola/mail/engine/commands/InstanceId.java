/*
 * Carries an instance identifier as a date-typed compose-mail element, built from a string and
 * written only when the protocol version is at least eSync2_5.
 */
package com.rentebex.motorola.mail.engine.commands;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class InstanceId extends DateElement implements CommandConstants {

    private InstanceId(final String value) {
        super(value);
    }

    /**
     * The string is handed to the DateElement constructor as is; a null string gives a null
     * element instead.
     */
    public static InstanceId of(final String value) {
        return value != null ? new InstanceId(value) : null;
    }

    @Override
    public String getName() {
        return "InstanceId";
    }

    @Override
    public ElementType getCommandType() {
        return composeMailType;
    }

    @Override
    public StringBuffer appendTo(final StringBuffer buf, final ElementType baseType, final ElementType[] specificTypes, final ProtocolVersion currentProtocolVersion, final AppendContext context) {
        // Source's three-argument constructor is where this element is taken in; below eSync2_5
        // nothing is appended for it.
        if (currentProtocolVersion.compareTo(ProtocolVersion.eSync2_5) >= 0) {
            return super.appendTo(buf, baseType, specificTypes, currentProtocolVersion, context);
        } else {
            return buf;
        }
    }
}
