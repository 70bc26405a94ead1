/*
 * Carries the HeartbeatInterval number as an integer element, either built directly or parsed from
 * text. It is written only when the protocol is 14.0 or later.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class HeartbeatInterval extends IntegerElement implements AirSyncCommand {

    public HeartbeatInterval(int i) {
        super(i);
    }

    /**
     * Returns null for null input without logging. Text that is not a decimal int, such as "abc"
     * or "2147483648", is logged to standard error and also gives null. No range check is made, so
     * "-5" gives an interval of -5.
     */
    public static HeartbeatInterval parse(String i) {
        HeartbeatInterval result = null;

        if (i != null) {
            try {
                result = new HeartbeatInterval(Integer.parseInt(i));
            } catch (NumberFormatException nfe) {
                System.err.println("Invalid value: " + i);
            }
        }

        return result;
    }

    @Override
    public StringBuffer format(StringBuffer sb, ElementType parentType, ElementType[] parentPath, ProtocolVersion protocolVersion, AppendContext context) {
        // Older protocols get the buffer back unchanged, so the element is omitted.
        if (protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0)
            return super.format(sb, parentType, parentPath, protocolVersion, context);
        else
            return sb;
    }

    @Override
    public ElementType getNamespace() { return NAMESPACE; }
    @Override
    public String getName() { return "HeartbeatInterval"; }
}
