package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:AllowUnsignedInstallationPackages property.
 */
public final class AllowUnsignedInstallationPackages extends BooleanElement implements ProvisionElement {
    private AllowUnsignedInstallationPackages(boolean value) {
        super(value);
    }

    /**
     * Any nonzero integer, such as 2 or -1, counts as true; only 0 is false. Non-integer text is
     * logged and gives null.
     */
    static AllowUnsignedInstallationPackages parseValue(String s) {
        if (!(s == null)) {
            try {
                return new AllowUnsignedInstallationPackages(Integer.parseInt(s) != 0);
            } catch (NumberFormatException ex) {
                System.err.println("Invalid AllowUnsignedInstallationPackages: " + s);
            }
        }
        return null;
    }

    /** Create an AllowUnsignedInstallationPackages encapsulation from the
     * provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new AllowUnsignedInstallationPackages, or null if the
     *         value is not an integer.
     */
    public static AllowUnsignedInstallationPackages fromParams(Element params) {
        // With no first parameter the empty string is parsed, which fails, so the result is null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "AllowUnsignedInstallationPackages";
    }
}
