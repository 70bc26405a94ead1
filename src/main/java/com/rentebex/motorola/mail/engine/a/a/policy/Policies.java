/*
 * Collects the Policy children of a Policies element into an array, keeps it in a public field and
 * registers it as this element's children through addChild.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

import org.kxml2.kdom.Element;

public final class Policies extends ArrayProperty implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    /**
     * The Policy children of this element.
     */
    public final Policy[] policies;

    public Policies(Policy[] policies) {
        this.policies = policies;
        addChild(policies);
    }

    /**
     * Every child is cast to Element, so the element must hold only element children. Children
     * with other names are skipped, document order is kept, and an element with no Policy children
     * gives an empty array.
     */
    static Policies read(Element reader) {
        Vector policyObjects = new Vector();
        int count = reader.getChildCount();
        for (int i = 0; i < count; ++i) {
            Element child = (Element) reader.getChild(i);
            if (child.getName().equals("Policy")) {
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
