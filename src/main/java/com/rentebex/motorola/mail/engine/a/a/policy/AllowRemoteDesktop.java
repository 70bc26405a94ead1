/*
 * Reads an AllowRemoteDesktop policy element into a boolean element in the provision namespace.
 * read takes the first child as text and parse turns it into a flag.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class AllowRemoteDesktop extends BooleanElement implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    private AllowRemoteDesktop(boolean value) {
        super(value);
    }

    /**
     * Zero gives false and every other integer gives true, so "5" also enables the flag. Null
     * input, or text that Integer.parseInt rejects, makes the method return null, the latter after
     * a message on standard error.
     */
    static AllowRemoteDesktop parse(String value) {
        if (value != null) {
            try {
                return new AllowRemoteDesktop(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid AllowRemoteDesktop: " + value);
            }
        }
        return null;
    }

    public static AllowRemoteDesktop read(Element reader) {
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "AllowRemoteDesktop";
    }
}
