/*
 * Pairs a Set2 for outgoing requests with a DeviceInfoStatus read from responses. The public
 * constructor fills only set, while fromXml builds only status.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class DeviceInformation extends ArrayProperty implements SettingsElement {
    public final Set2 set;
    public final DeviceInfoStatus status;

    /**
     * Set is registered before status. Both of the other constructors leave one of the two null.
     */
    private DeviceInformation(Set2 set, DeviceInfoStatus status) {
        this.set = set;
        addChild(set);
        this.status = status;
        addChild(status);
    }

    /**
     * Used to send device details; the status stays null.
     */
    public DeviceInformation(Set2 set) {
        this(set, null);
    }

    private DeviceInformation(DeviceInfoStatus status) {
        this(null, status);
    }

    public static DeviceInformation fromXml(org.kxml2.kdom.Element element) {
        // Only getChild(0) is checked. If it is not named Status the result is null, even when a Status
        // follows later.
        org.kxml2.kdom.Element e = (org.kxml2.kdom.Element) element.getChild(0);
        if (e.getName().equals("Status")) {
            return new DeviceInformation(DeviceInfoStatus.parse(e));
        }
        return null;
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "DeviceInformation";
    }
}
