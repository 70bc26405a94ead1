/*
 * Holds a UserInformation section. Requests build it with only an OofGet through the public
 * constructor, while fromXml reads Status, Get and EmailAddresses from a response.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class UserInformation extends ArrayProperty implements SettingsElement {
    public final StatusCode2 status;
    public final OofGet get;
    public final EmailAddresses emailAddresses;

    public UserInformation(OofGet get) {
        this(null, get, null);
    }

    /**
     * Registration order is status, then email addresses, then get, which differs from the
     * parameter order.
     */
    private UserInformation(StatusCode2 status, OofGet get, EmailAddresses emailAddresses) {
        this.status = status;
        addChild(status);
        this.emailAddresses = emailAddresses;
        addChild(emailAddresses);
        this.get = get;
        addChild(get);
    }

    public static UserInformation fromXml(org.kxml2.kdom.Element element) {
        StatusCode2 _status = null;
        OofGet _get = null;
        EmailAddresses _emailAddresses = null;
        int children = element.getChildCount();
        // A repeated child name keeps the last value; other names are skipped.
        for (int i = 0; i < children; i++) {
            org.kxml2.kdom.Element e = (org.kxml2.kdom.Element) element.getChild(i);
            String name = e.getName();
            if (name.equals("Status")) {
                // Status is parsed with StatusCode2.fromXml, so an unknown code still yields a
                // non-null instance, while empty text throws NumberFormatException.
                _status = StatusCode2.fromXml(e);
            } else if (name.equals("Get")) {
                _get = OofGet.parse(e);
            } else if (name.equals("EmailAddresses")) {
                _emailAddresses = EmailAddresses.parse(e);
            }
        }
        return new UserInformation(_status, _get, _emailAddresses);
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "UserInformation";
    }
}
