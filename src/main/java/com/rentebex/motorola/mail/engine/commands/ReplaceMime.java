/*
 * Represents a flag as an empty compose-mail element: its presence alone carries the meaning, and
 * it is written only for protocol versions at or above eSync2_5.
 */
package com.rentebex.motorola.mail.engine.commands;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class ReplaceMime extends EmptyElement implements CommandConstants {

    private ReplaceMime() {
    }

    /**
     * True gives a new element and false gives null, so a false flag produces no element at all.
     */
    public static ReplaceMime of(final boolean value) {
        return value ? new ReplaceMime() : null;
    }

    @Override
    public String getName() {
        return "ReplaceMime";
    }

    @Override
    public ElementType getCommandType() {
        return composeMailType;
    }

    @Override
    public StringBuffer appendTo(final StringBuffer buf, final ElementType baseType, final ElementType[] specificTypes, final ProtocolVersion currentProtocolVersion, final AppendContext context) {
        // Older versions get the buffer back unchanged.
        if (currentProtocolVersion.compareTo(ProtocolVersion.eSync2_5) >= 0) {
            return super.appendTo(buf, baseType, specificTypes, currentProtocolVersion, context);
        } else {
            return buf;
        }
    }
}
