/*
 * Reads an AllowTextMessaging policy element into a boolean element in the provision namespace.
 * read passes the first child's text to parse, which treats any nonzero integer as true.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class AllowTextMessaging extends BooleanElement implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    private AllowTextMessaging(boolean value) {
        super(value);
    }

    static AllowTextMessaging parse(String value) {
        if (value != null) {
            // Invalid text is logged and null is returned, so a missing or malformed value is
            // indistinguishable from an absent element to the caller.
            try {
                return new AllowTextMessaging(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid AllowTextMessaging: " + value);
            }
        }
        return null;
    }

    public static AllowTextMessaging read(Element reader) {
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "AllowTextMessaging";
    }
}
