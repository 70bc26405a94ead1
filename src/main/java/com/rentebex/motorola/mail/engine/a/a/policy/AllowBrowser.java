/*
 * Turns the text of an AllowBrowser policy element into a boolean element object, where any
 * integer other than zero reads as true. It also reports the element's name and the provision
 * namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class AllowBrowser extends BooleanElement implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    private AllowBrowser(boolean value) {
        super(value);
    }

    /**
     * Returns null when value is null or is not a decimal integer, after logging it to standard
     * error. For example "1" and "-3" both give true, and "0" gives false.
     */
    static AllowBrowser parse(String value) {
        if (value != null) {
            try {
                return new AllowBrowser(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid AllowBrowser: " + value);
            }
        }
        return null;
    }

    public static AllowBrowser read(Element reader) {
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "AllowBrowser";
    }
}
