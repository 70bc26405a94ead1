package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:AllowUnsignedApplications property.
 */
public final class AllowUnsignedApplications extends BooleanElement implements ProvisionElement {
    private AllowUnsignedApplications(boolean value) {
        super(value);
    }

    /**
     * 0 means false and any other integer means true; null or unparsable text gives null, the
     * latter logged.
     */
    static AllowUnsignedApplications parseValue(String s) {
        if (!(s == null)) {
            try {
                return new AllowUnsignedApplications(Integer.parseInt(s) != 0);
            } catch (NumberFormatException ex) {
                System.err.println("Invalid AllowUnsignedApplications: " + s);
            }
        }
        return null;
    }

    /** Create an AllowUnsignedApplications encapsulation from the
     * provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new AllowUnsignedApplications, or null if the
     *         value is not an integer.
     */
    public static AllowUnsignedApplications fromParams(Element params) {
        // A missing first parameter yields the empty string, which fails to parse and gives null.
        return parseValue(params.getChildCount() > 0
                ? (String) params.getChild(0) : "");
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "AllowUnsignedApplications";
    }
}
