/*
 * Reads the integer value of a DevicePasswordExpiration policy element into an integer element
 * tagged with the provision namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

import org.kxml2.kdom.Element;

public final class DevicePasswordExpiration extends IntegerElement implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    private DevicePasswordExpiration(int value) {
        super(value);
    }

    /**
     * The number is kept exactly as parsed with no range check, so "0" or a negative number is
     * accepted. Null, empty text, non-digits or a number beyond the int range produce null, the
     * last three after a logged message.
     */
    static DevicePasswordExpiration parse(String value) {
        if (value != null) {
            try {
                return new DevicePasswordExpiration(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                System.err.println("Invalid DevicePasswordExpiration: " + value);
            }
        }
        return null;
    }

    public static DevicePasswordExpiration read(Element reader) {
        // The first child is cast to String, so it must be text. A childless element gives empty
        // text and therefore null.
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }

    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "DevicePasswordExpiration";
    }
}
