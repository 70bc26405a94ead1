/*
 * Reads the text of a MaxDevicePasswordFailedAttempts policy element as an int. It also reports
 * that tag name and the PROVISION namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

public final class MaxPasswordFailedAttempts extends IntegerElement implements ProvisionElement {
    MaxPasswordFailedAttempts(int value) {
        super(value);
    }

    /**
     * The value is not range checked: "0" and "-2" are stored as they are. Null gives null.
     * Non-integer or out-of-range text is logged under the tag name and gives null.
     */
    private static MaxPasswordFailedAttempts parseValue(String value) {
        if (value != null) {
            try {
                return new MaxPasswordFailedAttempts(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                System.err.println("Invalid MaxDevicePasswordFailedAttempts: " + value);
            }
        }
        return null;
    }

    public static MaxPasswordFailedAttempts parse(Element dom) {
        // If dom.getChildCount() is not positive, "" is passed, which is logged as invalid and yields null.
        return parseValue(dom.getChildCount() > 0 ? (String) dom.getChild(0) : "");
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        // The tag includes "Device", unlike the class name. ProvisionDoc.parse matches on this
        // exact string.
        return "MaxDevicePasswordFailedAttempts";
    }
}
