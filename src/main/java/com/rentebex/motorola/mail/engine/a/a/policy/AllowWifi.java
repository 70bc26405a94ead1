/*
 * Converts the integer text of a Wi-Fi policy element into a boolean element in the provision
 * namespace, through read and then parse.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class AllowWifi extends BooleanElement implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    private AllowWifi(boolean value) {
        super(value);
    }

    static AllowWifi parse(String value) {
        if (value != null) {
            // For example "1" gives true and "0" gives false. Null or unparsable text returns
            // null, the latter with a message on standard error.
            try {
                return new AllowWifi(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid AllowWiFi: " + value);
            }
        }
        return null;
    }

    public static AllowWifi read(Element reader) {
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        // The element name is spelled AllowWiFi, matching the log text in parse.
        return "AllowWiFi";
    }
}
