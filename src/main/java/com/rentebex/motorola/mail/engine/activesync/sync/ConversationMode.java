/*
 * Represents the ConversationMode flag of a sync request. Its constructor starts it as false, and
 * format writes it only for protocol 14.0 and later.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class ConversationMode extends BooleanElement implements AirSyncCommand {

    @Override
    public StringBuffer format(StringBuffer sb, ElementType parentType, ElementType[] parentPath, ProtocolVersion protocolVersion, AppendContext context) {
        // For any version before 14.0 the buffer is returned untouched, so nothing is appended and
        // the element is absent from the output.
        if (protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0)
            return super.format(sb, parentType, parentPath, protocolVersion, context);
        else
            return sb;
    }

    /**
     * The constructor is protected and the class is final, so only code in this package can create
     * one.
     */
    protected ConversationMode() {
        super(false);
    }
    @Override
    public ElementType getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "ConversationMode";
    }
}
