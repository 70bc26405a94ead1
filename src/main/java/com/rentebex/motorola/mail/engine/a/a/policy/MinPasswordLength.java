/*
 * Reads the text of a MinDevicePasswordLength policy element as an int. It also reports that tag
 * name and the PROVISION namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

public final class MinPasswordLength extends IntegerElement implements ProvisionElement {
    MinPasswordLength(int value) {
        super(value);
    }

    /**
     * "6" stores 6, and a negative number is also stored without complaint. Text such as "six" or
     * a value past the int range is logged and gives null.
     */
    private static MinPasswordLength parseValue(String value) {
        if (value != null) {
            try {
                return new MinPasswordLength(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                System.err.println("Invalid MinDevicePasswordLength: " + value);
            }
        }
        return null;
    }

    public static MinPasswordLength parse(Element dom) {
        // If dom.getChildCount() is not positive, "" is parsed and the result is null.
        return parseValue(dom.getChildCount() > 0 ? (String) dom.getChild(0) : "");
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        // The tag includes "Device", which the class name drops. ProvisionDoc.parse looks for this
        // exact string.
        return "MinDevicePasswordLength";
    }
}
