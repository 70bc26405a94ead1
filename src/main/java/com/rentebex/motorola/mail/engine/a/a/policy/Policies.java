package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

import org.b.b.b;

public final class Policies extends ArrayProperty implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    /**
     * The Policy children of this element.
     */
    public final Policy[] policies;

    public Policies(Policy[] policies) {
        this.policies = policies;
        addChild(policies);
    }

    static Policies read(b reader) {
        Vector policyObjects = new Vector();
        int count = reader.e();
        for (int i = 0; i < count; ++i) {
            b child = (b) reader.f(i);
            if (child.c().equals("Policy")) {
                policyObjects.add(Policy.parse(child));
            }
        }
        return new Policies((Policy[]) policyObjects.toArray(new Policy[0]));
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "Policies";
    }
}
