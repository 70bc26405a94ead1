/*
 * Reads the text of an AllowSMIMESoftCerts policy element as a boolean, where any nonzero integer
 * counts as true. It also reports that tag name and the PROVISION namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class AllowSmimeSoftCerts extends BooleanElement implements ProvisionElement {
    private AllowSmimeSoftCerts(boolean value) {
        super(value);
    }

    /**
     * "2" gives true and "0" gives false. A null argument gives null. Non-integer text such as
     * "yes" is logged under the tag name and also gives null.
     */
    static AllowSmimeSoftCerts parseValue(String value) {
        if (value != null) {
            try {
                return new AllowSmimeSoftCerts(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid AllowSMIMESoftCerts: " + value);
            }
        }
        return null;
    }

    public static AllowSmimeSoftCerts parse(Element dom) {
        // If dom.getChildCount() is not positive, "" is passed, which fails to parse and yields null.
        return parseValue(dom.getChildCount() > 0 ? (String) dom.getChild(0) : "");
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        // The tag writes SMIME in capitals, unlike the class name. It is the exact string
        // ProvisionDoc.parse matches before calling parse here.
        return "AllowSMIMESoftCerts";
    }
}
