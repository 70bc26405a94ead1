/*
 * Reads a RequireStorageCardEncryption policy element into a boolean element in the provision
 * namespace. read extracts the first child's text and parse converts it.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class RequireStorageCardEncryption extends BooleanElement implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    private RequireStorageCardEncryption(boolean value) {
        super(value);
    }

    static RequireStorageCardEncryption parse(String value) {
        // Nonzero integers mean required and "0" means not required. Null, or text that
        // Integer.parseInt rejects, returns null, and rejected text is logged to standard error.
        if (value != null) {
            try {
                return new RequireStorageCardEncryption(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid RequireStorageCardEncryption: " + value);
            }
        }
        return null;
    }

    public static RequireStorageCardEncryption read(Element reader) {
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "RequireStorageCardEncryption";
    }
}
