package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class ApplicationName extends StringElement implements ProvisionElement {
    ApplicationName(String value) {
        super(value);
    }

    public static ApplicationName parse(Element dom) {
        // Never returns null: "" is used when dom.getChildCount() is not positive, and the text is stored
        // unchecked.
        return new ApplicationName(dom.getChildCount() > 0 ? (String) dom.getChild(0) : "");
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
