package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:AllowIrDA property.
 */
public final class AllowIrDA extends BooleanElement implements ProvisionElement {
    private AllowIrDA(boolean value) {
        super(value);
    }

    /**
     * Any nonzero integer gives true, 0 gives false; null or non-integer input gives null.
     */
    public static AllowIrDA parseValue(String s) {
        if (!(s == null)) {
            try {
                return new AllowIrDA(Integer.parseInt(s) != 0);
            } catch (NumberFormatException ex) {
                System.err.println("Invalid AllowIrDA: " + s);
            }
        }
        return null;
    }

    /** Create an AllowIrDA encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new AllowIrDA, or null if the value is not an integer.
     */
    public static AllowIrDA fromParams(Element params) {
        // With no first parameter the empty string is used, which yields null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "AllowIrDA";
    }
}
