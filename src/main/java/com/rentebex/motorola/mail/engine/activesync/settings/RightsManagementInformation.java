/*
 * Holds a RightsManagementInformation block read from a response. fromXml picks out the Status and
 * Get children, parses them with StatusCode and OofGet, and passes them to the private
 * constructor. write emits the block only from ProtocolVersion.ACCOUNTS_SUPPORTED on.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class RightsManagementInformation extends ArrayProperty implements SettingsElement {
    public final OofGet get;
    public final StatusCode status;

    /**
     * Status is registered before Get, matching the parameter order. Either may be null when its
     * child was missing.
     */
    private RightsManagementInformation(StatusCode status, OofGet get) {
        this.status = status;
        addChild(status);
        this.get = get;
        addChild(get);
    }

    /**
     * Package-private, so instances come only from parsing. A repeated Status or Get keeps the
     * last one, and other names are skipped.
     */
    static RightsManagementInformation fromXml(org.kxml2.kdom.Element element) {
        StatusCode _status = null;
        OofGet _get = null;
        int children = element.getChildCount();
        for (int i = 0; i < children; i++) {
            org.kxml2.kdom.Element e = (org.kxml2.kdom.Element) element.getChild(i);
            String name = e.getName();
            if (name.equals("Status")) {
                _status = StatusCode.parse(e);
            } else if (name.equals("Get")) {
                _get = OofGet.parse(e);
            }
        }
        return new RightsManagementInformation(_status, _get);
    }

    @Override
    public StringBuffer write(StringBuffer output, ElementType ancestorType, ElementType[] sameTypeAncestors, ProtocolVersion version, AppendContext context) {
        if (version.compareTo(ProtocolVersion.ACCOUNTS_SUPPORTED) >= 0) {
            return super.write(output, ancestorType, sameTypeAncestors, version, context);
        }
        return output;
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "RightsManagementInformation";
    }
}
