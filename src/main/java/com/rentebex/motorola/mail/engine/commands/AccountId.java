/*
 * Wraps an account identifier string as a compose-mail protocol element that writes itself only
 * when the current protocol version is at least eSync14_0.
 */
package com.rentebex.motorola.mail.engine.commands;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class AccountId extends StringElement implements CommandConstants {

    private AccountId(final String value) {
        super(value);
    }

    /**
     * Returns null, not an element, for a null value, so callers holding an optional id get no
     * element at all.
     */
    public static AccountId of(final String value) {
        return value != null ? new AccountId(value) : null;
    }

    @Override
    public String getName() {
        return "AccountId";
    }

    @Override
    public ElementType getCommandType() {
        return composeMailType;
    }

    @Override
    public StringBuffer appendTo(final StringBuffer buf, final ElementType baseType, final ElementType[] specificTypes, final ProtocolVersion currentProtocolVersion, final AppendContext context) {
        // Uses eSync14_0 where the sibling elements use eSync2_5; below it the buffer comes back
        // untouched and nothing is written.
        if (currentProtocolVersion.compareTo(ProtocolVersion.eSync14_0) >= 0) {
            return super.appendTo(buf, baseType, specificTypes, currentProtocolVersion, context);
        } else {
            return buf;
        }
    }
}
