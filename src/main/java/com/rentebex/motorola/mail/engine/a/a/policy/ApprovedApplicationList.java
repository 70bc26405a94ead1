/*
 * Wraps the Hash child of an ApprovedApplicationList policy element. parse scans the children and
 * keeps the last Hash it finds. The constructor stores that Hash in the hash field and adds it as
 * this array property's only child.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class ApprovedApplicationList extends ArrayProperty implements ProvisionElement {
    public final ApprovedHash hash;

    private ApprovedApplicationList(ApprovedHash hash) {
        this.hash = hash;
        addChild(hash);
    }

    public static ApprovedApplicationList parse(Element dom) {
        ApprovedHash hash = null;
        int count = dom.getChildCount();
        for (int i = 0; i < count; i++) {
            Element element = (Element) dom.getChild(i);
            String name = element.getName();
            // Children with other names leave hash unchanged. With two Hash children only the
            // second survives. With none, hash stays null and null is still passed to addChild.
            hash = name.equals("Hash") ? ApprovedHash.parse(element) : hash;
        }
        return new ApprovedApplicationList(hash);
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "ApprovedApplicationList";
    }
}
