package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.b.b.b;

public final class ApplicationName extends StringElement implements ProvisionElement {
    ApplicationName(String value) {
        super(value);
    }

    public static ApplicationName parse(b dom) {
        // Never returns null: "" is used when dom.e() is not positive, and the text is stored
        // unchecked.
        return new ApplicationName(dom.e() > 0 ? (String) dom.f(0) : "");
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "ApplicationName";
    }
}
