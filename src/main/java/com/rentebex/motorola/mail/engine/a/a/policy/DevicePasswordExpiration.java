package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

import org.b.b.b;

public final class DevicePasswordExpiration extends IntegerElement implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    private DevicePasswordExpiration(int value) {
        super(value);
    }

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

    public static DevicePasswordExpiration read(b reader) {
        String value = reader.e() > 0 ? (String) reader.f(0) : "";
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
