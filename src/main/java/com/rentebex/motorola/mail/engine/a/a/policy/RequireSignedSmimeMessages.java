package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:RequireSignedSMIMEMessages property.
 */
public final class RequireSignedSmimeMessages extends BooleanElement implements ProvisionElement {
    private RequireSignedSmimeMessages(boolean value) {
        super(value);
    }

    /**
     * Zero means false and every other integer means true; text that is not an integer is logged
     * and gives null.
     */
    static RequireSignedSmimeMessages parseValue(String s) {
        if (!(s == null)) {
            try {
                return new RequireSignedSmimeMessages(Integer.parseInt(s) != 0);
            } catch (NumberFormatException ex) {
                System.err.println("Invalid RequireSignedSMIMEMessages: " + s);
            }
        }
        return null;
    }

    /** Create an RequireSignedSmimeMessages encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new RequireSignedSmimeMessages, or null if the value is not an integer.
     */
    public static RequireSignedSmimeMessages fromParams(Element params) {
        // An absent first parameter becomes the empty string, which fails to parse and gives null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "RequireSignedSMIMEMessages";
    }
}
