/*
 * Wraps the policy:DeviceEncryptionEnabled flag as a boolean element. fromParams takes the text of
 * the first child of a kXML element, or an empty string when there are no children, and parseValue
 * turns it into the flag.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:DeviceEncryptionEnabled property.
 */
public final class DeviceEncryptionEnabled extends BooleanElement implements ProvisionElement {
    private DeviceEncryptionEnabled(boolean accept) {
        super(accept);

    }

    static DeviceEncryptionEnabled parseValue(String s) {
        if (!(s == null)) {
            try {
                // Any nonzero integer means true: "0" gives false, while "1" or "-3" gives true.
                // An empty string or "yes" throws NumberFormatException, which is caught, so the
                // method returns null.
                return new DeviceEncryptionEnabled(Integer.parseInt(s) != 0);
            } catch (NumberFormatException ex) {
                System.err.println("Invalid DeviceEncryptionEnabled: " + s);
            }
        }
        return null;
    }

    public static DeviceEncryptionEnabled fromParams(Element params) {
        return parseValue(params.getChildCount() > 0
                ? (String) params.getChild(0) : "");
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "DeviceEncryptionEnabled";
    }
}
