/*
 * Holds a policy key string. parse reads it from the text of a PolicyKey element, and fromString
 * takes it from a caller's string. Both report the PolicyKey tag and the PROVISION namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class PolicyKey extends StringElement implements ProvisionElement {
    PolicyKey(String value) {
        super(value);
    }

    public static PolicyKey parse(Element dom) {
        // Gives "" rather than null when dom.getChildCount() is not positive.
        return new PolicyKey(dom.getChildCount() > 0 ? (String) dom.getChild(0) : "");
    }

    /**
     * Stores the argument as is. No check for null, empty or format is made here.
     */
    public static PolicyKey fromString(String policyKey) {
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
