/*
 * Represents a MobileOperator string element. It is written only when the protocol version is at
 * or above ProtocolVersion.MOBILE_OPERATOR_SUPPORTED, a different threshold from the one the
 * account elements use.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class MobileOperator extends StringElement implements SettingsElement {
    @Override
    public StringBuffer write(StringBuffer output, ElementType ancestorType, ElementType[] sameTypeAncestors, ProtocolVersion version, AppendContext context) {
        if (version.compareTo(ProtocolVersion.MOBILE_OPERATOR_SUPPORTED) >= 0) {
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
        return "MobileOperator";
    }

    /**
     * The only constructor passes null as the text, so every instance starts with no value. Being
     * protected, it can be reached from within this package.
     */
    protected MobileOperator() {
        super(null);
    }
}
