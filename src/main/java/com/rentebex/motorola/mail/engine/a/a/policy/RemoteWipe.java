/*
 * Wraps the optional Status child of a RemoteWipe element in a GlobalStatus, stored in a public
 * field and added as the element's child.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class RemoteWipe extends ArrayProperty implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    /**
     * The Status child of this element, or null if there is none.
     *
     * @see GlobalStatus
     */
    public final GlobalStatus status;

    public RemoteWipe(GlobalStatus status) {
        this.status = status;
        addChild(status);
    }

    static RemoteWipe read(Element reader) {
        GlobalStatus status = null;
        int count = reader.getChildCount();
        for (int i = 0; i < count; ++i) {
            Element child = (Element) reader.getChild(i);
            // A child with any other name keeps the previous value, so the last Status child wins
            // and having none leaves status null. Every child is cast to Element first.
            status = child.getName().equals("Status") ? GlobalStatus.parse(child) : status;
        }
        return new RemoteWipe(status);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "RemoteWipe";
    }
}
