package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:AllowInternetSharing property.
 */
public final class AllowInternetSharing extends BooleanElement implements ProvisionElement {
    private AllowInternetSharing(boolean value) {
        super(value);
    }

    /**
     * Only 0 maps to false; 1, 2 or -1 all map to true. Unparsable text is logged and gives null.
     */
    static AllowInternetSharing parseValue(String s) {
        if (!(s == null)) {
            try {
                return new AllowInternetSharing(Integer.parseInt(s) != 0);
            } catch (NumberFormatException ex) {
                System.err.println("Invalid AllowInternetSharing: " + s);
            }
        }
        return null;
    }

    /** Create an AllowInternetSharing encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new AllowInternetSharing, or null if the value is not an integer.
     */
    public static AllowInternetSharing fromParams(Element params) {
        // If there is no first parameter the empty string fails to parse and the result is null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "AllowInternetSharing";
    }
}
