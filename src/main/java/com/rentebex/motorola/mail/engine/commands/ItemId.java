/*
 * Wraps an item identifier string as a compose-mail element; Source pairs it with a FolderId, and
 * it is written only for protocol versions at or above eSync2_5.
 */
package com.rentebex.motorola.mail.engine.commands;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class ItemId extends StringElement implements CommandConstants {

    private ItemId(final String value) {
        super(value);
    }

    /**
     * Null in, null out, so an absent item id becomes an absent element rather than an empty one.
     */
    public static ItemId of(final String value) {
        return value != null ? new ItemId(value) : null;
    }

    @Override
    public String getName() {
        return "ItemId";
    }

    @Override
    public ElementType getCommandType() {
        return composeMailType;
    }

    @Override
    public StringBuffer appendTo(final StringBuffer buf, final ElementType baseType, final ElementType[] specificTypes, final ProtocolVersion currentProtocolVersion, final AppendContext context) {
        // Returning buf unchanged drops this element from the output for earlier versions.
        if (currentProtocolVersion.compareTo(ProtocolVersion.eSync2_5) >= 0) {
            return super.appendTo(buf, baseType, specificTypes, currentProtocolVersion, context);
        } else {
            return buf;
        }
    }
}
