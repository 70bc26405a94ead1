/*
 * Reads a DevicePasswordEnabled policy element into a boolean element in the provision namespace.
 * read extracts the first child as text and parse converts it.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class DevicePasswordEnabled extends BooleanElement implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    private DevicePasswordEnabled(boolean value) {
        super(value);
    }

    static DevicePasswordEnabled parse(String value) {
        // Nonzero integers mean enabled and zero means disabled. Null input returns null, and so
        // does text that Integer.parseInt rejects, after the text is logged to standard error.
        if (value != null) {
            try {
                return new DevicePasswordEnabled(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid DevicePasswordEnabled: " + value);
            }
        }
        return null;
    }

    public static DevicePasswordEnabled read(Element reader) {
        // The first child must be text since it is cast to String. With no children the empty
        // string is parsed, which fails and gives null.
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "DevicePasswordEnabled";
    }
}
