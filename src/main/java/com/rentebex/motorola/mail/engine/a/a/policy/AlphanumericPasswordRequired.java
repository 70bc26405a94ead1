/*
 * Reads the text of an AlphanumericDevicePasswordRequired policy element as a boolean, where any
 * nonzero integer counts as true. It also reports that tag name and the PROVISION namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class AlphanumericPasswordRequired extends BooleanElement implements ProvisionElement {
    private AlphanumericPasswordRequired(boolean value) {
        super(value);
    }

    /**
     * "0" gives false, and any other integer, for example "5", gives true. Null or non-integer
     * text gives null; non-integer text is also logged.
     */
    static AlphanumericPasswordRequired parseValue(String value) {
        if (value != null) {
            try {
                return new AlphanumericPasswordRequired(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid AlphanumericDevicePasswordRequired: " + value);
            }
        }
        return null;
    }

    public static AlphanumericPasswordRequired parse(Element dom) {
        // If dom.getChildCount() is not positive, the empty string is parsed, so the result is null.
        return parseValue(dom.getChildCount() > 0 ? (String) dom.getChild(0) : "");
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        // The tag includes "Device", which the class name drops. ProvisionDoc.parse matches on
        // this tag, and the log message above uses it too.
        return "AlphanumericDevicePasswordRequired";
    }
}
