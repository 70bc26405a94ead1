package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:DevicePasswordHistory property.
 */
public final class DevicePasswordHistory extends IntegerElement implements ProvisionElement {
    private DevicePasswordHistory(int value) {
        super(value);
    }

    /**
     * Null or non-integer text gives null, the latter logged; the parsed int is kept without a
     * range check.
     */
    static DevicePasswordHistory parseValue(String s) {
        if (!(s == null)) {
            try {
                return new DevicePasswordHistory(Integer.parseInt(s));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid DevicePasswordHistory: " + s);
            }
        }
        return null;
    }

    /** Create an DevicePasswordHistory encapsulation from the provided
     * parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new DevicePasswordHistory, or null if the value is not an integer.
     */
    public static DevicePasswordHistory fromParams(Element params) {
        // Without a first parameter the empty string fails to parse, so null comes back.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "DevicePasswordHistory";
    }
}
