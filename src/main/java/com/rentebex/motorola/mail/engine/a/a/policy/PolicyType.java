/*
 * Represents the policy:PolicyType element. fromParams wraps the first child's text, or an empty
 * string, without validation, and the two constants name the provisioning formats. On output,
 * append writes the WAP XML type for protocol versions below 12.0 and the EAS WBXML type from 12.0
 * upward, placed between the prefix and suffix supplied by the base class.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:PolicyType property.
 */
public final class PolicyType extends StringElement implements ProvisionElement {
    PolicyType(String type) {
        super(type);
    }

    public static PolicyType fromParams(Element params) {
        return new PolicyType(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    public static final PolicyType wapProvisioningXml = new PolicyType(
            "MS-WAP-Provisioning-XML");
    public static final PolicyType easProvisioningWbxml = new PolicyType(
            "MS-EAS-Provisioning-WBXML");

    /** Writes the policy type that fits the protocol version, whatever value this element holds. */
    @Override
    public StringBuffer append(final StringBuffer sb, final ElementType parent, final ElementType[] path,
            final ProtocolVersion protocolVersion, AppendContext ctx) {
        appendPrefix(sb, parent, path);
        final String value;
        // Example: V14_0 compares at or above V12_0, so MS-EAS-Provisioning-WBXML is written. Any
        // version ordered before V12_0 gets MS-WAP-Provisioning-XML instead.
        if (protocolVersion.compareTo(ProtocolVersion.V12_0) < 0) {
            value = wapProvisioningXml.getValue();
        } else {
            value = easProvisioningWbxml.getValue();
        }
        sb.append(value);
        appendSuffix(sb, parent);
        return sb;
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "PolicyType";
    }
}
