package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.b.b.b;

public final class PolicyKey extends StringElement implements ProvisionElement {
    PolicyKey(String value) {
        super(value);
    }

    public static PolicyKey parse(b dom) {
        // Gives "" rather than null when dom.e() is not positive.
        return new PolicyKey(dom.e() > 0 ? (String) dom.f(0) : "");
    }

    public static PolicyKey fromString(String policyKey) {
        // Passes its argument through unchanged, with no check for null or empty.
        return new PolicyKey(policyKey);
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "PolicyKey";
    }
}
