package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.b.b.b;

public final class ApprovedApplicationList extends ArrayProperty implements ProvisionElement {
    public final ApprovedHash hash;

    private ApprovedApplicationList(ApprovedHash hash) {
        this.hash = hash;
        addChild(hash);
    }

    /**
     * Keeps a single hash. The last Hash child wins and children with other names are ignored.
     * With no Hash child the field stays null and is still passed to addChild.
     */
    public static ApprovedApplicationList parse(b dom) {
        ApprovedHash hash = null;
        int count = dom.e();
        for (int i = 0; i < count; i++) {
            b element = (b) dom.f(i);
            String name = element.c();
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
