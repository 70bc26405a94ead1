package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class ApprovedHash extends StringElement implements ProvisionElement {
    ApprovedHash(String value) {
        super(value);
    }

    public static ApprovedHash parse(Element dom) {
        // Never returns null: when dom.getChildCount() is not positive, the value is "". The text is stored
        // without any checking.
        return new ApprovedHash(dom.getChildCount() > 0 ? (String) dom.getChild(0) : "");
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "Hash";
    }
}
