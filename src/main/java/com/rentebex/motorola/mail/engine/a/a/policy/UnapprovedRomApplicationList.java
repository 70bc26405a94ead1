/*
 * Wraps the ApplicationName child of an UnapprovedInROMApplicationList policy element. parse keeps
 * the last ApplicationName among the children. The constructor stores it in a field and adds it as
 * this array property's only child.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public final class UnapprovedRomApplicationList extends ArrayProperty implements ProvisionElement {
    public final ApplicationName applicationName;

    private UnapprovedRomApplicationList(ApplicationName applicationName) {
        this.applicationName = applicationName;
        addChild(applicationName);
    }

    public static UnapprovedRomApplicationList parse(Element dom) {
        ApplicationName applicationName = null;
        int count = dom.getChildCount();
        for (int i = 0; i < count; i++) {
            Element element = (Element) dom.getChild(i);
            String name = element.getName();
            // With several ApplicationName children only the last survives. With none,
            // applicationName stays null and null is still passed to addChild.
            applicationName = name.equals("ApplicationName") ? ApplicationName.parse(element) : applicationName;
        }
        return new UnapprovedRomApplicationList(applicationName);
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        // The tag spells the middle part "InROM", unlike the class name. It is the exact string
        // ProvisionDoc.parse checks before calling parse here.
        return "UnapprovedInROMApplicationList";
    }
}
