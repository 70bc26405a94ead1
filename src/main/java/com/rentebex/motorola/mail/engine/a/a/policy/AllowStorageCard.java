/*
 * Reads the text of an AllowStorageCard policy element as a boolean, where any nonzero integer
 * counts as true. It also reports that tag name and the PROVISION namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class AllowStorageCard extends BooleanElement implements ProvisionElement {
    private AllowStorageCard(boolean value) {
        super(value);
    }

    /**
     * Integer.parseInt does not trim, so " 1" with a leading space is logged and gives null just
     * like "abc". "1" gives true and "0" gives false.
     */
    static AllowStorageCard parseValue(String value) {
        if (value != null) {
            try {
                return new AllowStorageCard(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid AllowStorageCard: " + value);
            }
        }
        return null;
    }

    public static AllowStorageCard parse(Element dom) {
        // If dom.getChildCount() is not positive, "" is parsed, yielding null.
        return parseValue(dom.getChildCount() > 0 ? (String) dom.getChild(0) : "");
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "AllowStorageCard";
    }
}
