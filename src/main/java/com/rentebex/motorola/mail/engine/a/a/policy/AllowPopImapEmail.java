/*
 * Converts the integer text of a POP/IMAP email policy element into a boolean element in the
 * provision namespace. read passes the first child's text to parse, which maps nonzero to true.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class AllowPopImapEmail extends BooleanElement implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    private AllowPopImapEmail(boolean value) {
        super(value);
    }

    static AllowPopImapEmail parse(String value) {
        if (value != null) {
            try {
                // For example "0" gives false and "2" gives true. Text that is null, empty or not
                // a decimal integer yields a logged message and a null result.
                return new AllowPopImapEmail(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid AllowPOPIMAPEmail: " + value);
            }
        }
        return null;
    }

    public static AllowPopImapEmail read(Element reader) {
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        // The element name uses the spelling AllowPOPIMAPEmail, not the class name.
        return "AllowPOPIMAPEmail";
    }
}
