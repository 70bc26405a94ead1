/*
 * Reads the text of a MaxEmailAgeFilter policy element as an int. It also reports that tag name
 * and the PROVISION namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

public final class MaxEmailAgeFilter extends IntegerElement implements ProvisionElement {
    /**
     * Package-private, so code in this package can build one from an int without parsing.
     */
    MaxEmailAgeFilter(int value) {
        super(value);
    }

    /**
     * Any int is stored without a range check, so "-4" stores -4. Text that is not an integer, or
     * that exceeds the int range such as "3000000000", is logged and gives null.
     */
    private static MaxEmailAgeFilter parseValue(String value) {
        if (value != null) {
            try {
                return new MaxEmailAgeFilter(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                System.err.println("Invalid MaxEmailAgeFilter: " + value);
            }
        }
        return null;
    }

    public static MaxEmailAgeFilter parse(Element dom) {
        // If dom.getChildCount() is not positive, "" is passed, yielding null.
        return parseValue(dom.getChildCount() > 0 ? (String) dom.getChild(0) : "");
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "MaxEmailAgeFilter";
    }
}
