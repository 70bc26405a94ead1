package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:MaxInactivityTimeDeviceLock property.
 */
public final class MaxInactivityTimeDeviceLock extends IntegerElement implements ProvisionElement {
    MaxInactivityTimeDeviceLock(int value) {
        super(value);
    }

    /**
     * Null or non-integer text gives null, the latter logged; any int, negative included, is
     * accepted unchanged.
     */
    private static MaxInactivityTimeDeviceLock parseValue(String s) {
        if (!(s == null)) {
            try {
                return new MaxInactivityTimeDeviceLock(Integer.parseInt(s));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid MaxInactivityTimeDeviceLock: " + s);
            }
        }
        return null;
    }

    /** Create an MaxInactivityTimeDeviceLock encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new MaxInactivityTimeDeviceLock, or null if the value is not an integer.
     */
    public static MaxInactivityTimeDeviceLock fromParams(Element params) {
        // Without a first parameter the empty string fails parsing, giving null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "MaxInactivityTimeDeviceLock";
    }
}
