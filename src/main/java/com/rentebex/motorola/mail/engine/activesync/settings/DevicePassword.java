package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Device password request (Set) or response (Status). Only one of the two is set.
 */
public final class DevicePassword extends ArrayProperty implements SettingsElement {
    public final Set2 set;
    public final PasswordRecoveryStatus status;

    private DevicePassword(Set2 set, PasswordRecoveryStatus status) {
        this.set = set;
        addChild(set);
        this.status = status;
        addChild(status);
    }

    public DevicePassword(Set2 set) {
        this(set, null);
    }

    private DevicePassword(PasswordRecoveryStatus status) {
        this(null, status);
    }

    // only a leading Status child is read from a response
    public static DevicePassword fromXml(org.kxml2.kdom.Element element) {
        // Only the first entry, getChild(0), is examined. Anything other than Status yields null, not an
        // empty DevicePassword.
        org.kxml2.kdom.Element e = (org.kxml2.kdom.Element) element.getChild(0);
        if (e.getName().equals("Status")) {
            return new DevicePassword(PasswordRecoveryStatus.parse(e));
        }
        return null;
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "DevicePassword";
    }
}
