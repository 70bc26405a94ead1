/*
 * Reads a RequireDeviceEncryption policy element into a boolean element in the provision
 * namespace. read hands the first child's text to parse.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class RequireDeviceEncryption extends BooleanElement implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    private RequireDeviceEncryption(boolean value) {
        super(value);
    }

    static RequireDeviceEncryption parse(String value) {
        // Any nonzero integer, for example "1", gives true and "0" gives false. Null input returns
        // null. Text that Integer.parseInt rejects, including empty text, is logged and also
        // returns null.
        if (value != null) {
            try {
                return new RequireDeviceEncryption(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid RequireDeviceEncryption: " + value);
            }
        }
        return null;
    }

    public static RequireDeviceEncryption read(Element reader) {
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "RequireDeviceEncryption";
    }
}
