/*
 * Wraps the MaxItems count as an integer element, created only through its public constructor with
 * no parsing path. format emits it only for protocol 14.0 and newer.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class MaxItems extends IntegerElement implements AirSyncCommand {

    public MaxItems(int i) {
        super(i);
    }

    @Override
    public StringBuffer format(StringBuffer sb, ElementType parentType, ElementType[] parentPath, ProtocolVersion protocolVersion, AppendContext context) {
        // Below 14.0 the method returns the same buffer without appending anything, so a MaxItems
        // value is left out for those versions.
        if (protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0)
            return super.format(sb, parentType, parentPath, protocolVersion, context);
        else
            return sb;
    }

    @Override
    public ElementType getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "MaxItems";
    }
}
