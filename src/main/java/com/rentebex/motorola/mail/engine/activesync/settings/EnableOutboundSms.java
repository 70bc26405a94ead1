/*
 * Wraps an integer EnableOutboundSMS setting. The class name differs in case from the emitted
 * element name, which getElementName supplies.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

public final class EnableOutboundSms extends IntegerElement implements SettingsElement {
    public EnableOutboundSms(int value) {
        super(value);
    }

    @Override
    public StringBuffer write(StringBuffer output, ElementType ancestorType, ElementType[] sameTypeAncestors, ProtocolVersion version, AppendContext context) {
        // For versions below ProtocolVersion.ACCOUNTS_SUPPORTED nothing is written and the buffer
        // is returned as passed, so the value is dropped for them without any error.
        if (version.compareTo(ProtocolVersion.ACCOUNTS_SUPPORTED) >= 0) {
            return super.write(output, ancestorType, sameTypeAncestors, version, context);
        }
        return output;
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "EnableOutboundSMS";
    }
}
