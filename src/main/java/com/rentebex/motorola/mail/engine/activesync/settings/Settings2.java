/*
 * Represents the root Settings element. It holds up to six sections (status, Oof, device password,
 * device information, user information, rights management), each stored as a public field and
 * registered as a child. Requests use the public constructors, none of which sets status.
 * Responses come from fromXml, which sends each recognised child name to that section's parser.
 * write emits the whole tree only when the protocol version is at or above
 * ProtocolVersion.SETTINGS_SUPPORTED, and getChildNamespaces returns null.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class Settings2 extends AutodiscoverSettings implements SettingsElement {
    public final ActiveSyncStatus status;
    public final DeviceInformation deviceInformation;
    public final DevicePassword devicePassword;
    public final Oof oof;
    public final RightsManagementInformation rightsManagementInformation;
    public final UserInformation userInformation;

    /**
     * Status is registered first even though it is the fifth parameter; the other sections follow
     * the parameter order.
     */
    private Settings2(Oof oof, DevicePassword devicePassword, DeviceInformation deviceInformation, UserInformation userInformation, ActiveSyncStatus status, RightsManagementInformation rightsManagementInformation) {
        this.status = status;
        addChild(status);
        this.oof = oof;
        addChild(oof);
        this.devicePassword = devicePassword;
        addChild(devicePassword);
        this.deviceInformation = deviceInformation;
        addChild(deviceInformation);
        this.userInformation = userInformation;
        addChild(userInformation);
        this.rightsManagementInformation = rightsManagementInformation;
        addChild(rightsManagementInformation);
    }

    /**
     * Status is passed as null here; only fromXml supplies one.
     */
    public Settings2(Oof oof, DevicePassword devicePassword, DeviceInformation deviceInformation, UserInformation userInformation, RightsManagementInformation rightsManagementInformation) {
        this(oof, devicePassword, deviceInformation, userInformation, null, rightsManagementInformation);
    }

    public Settings2(Oof oof) {
        this(oof, null, null, null, null);
    }

    public Settings2(DevicePassword devicePassword) {
        this(null, devicePassword, null, null, null);
    }

    /**
     * Used to send device and user information together; the other three sections stay null.
     */
    public Settings2(DeviceInformation deviceInfo, UserInformation userInfo) {
        this(null, null, deviceInfo, userInfo, null);
    }

    public static Settings2 fromXml(org.kxml2.kdom.Element element) {
        ActiveSyncStatus _status = null;
        Oof _oof = null;
        DevicePassword _devicePassword = null;
        DeviceInformation _deviceInformation = null;
        UserInformation _userInformation = null;
        RightsManagementInformation _rightsManagementInformation = null;
        int children = element.getChildCount();
        // Each child is matched by exact name. A repeated name keeps the last parsed value, and
        // unrecognised names are skipped.
        for (int i = 0; i < children; i++) {
            org.kxml2.kdom.Element e = (org.kxml2.kdom.Element) element.getChild(i);
            String name = e.getName();
            if (name.equals("Status")) {
                _status = ActiveSyncStatus.parse(e);
            } else if (name.equals("Oof")) {
                _oof = Oof.parse(e);
            } else if (name.equals("DevicePassword")) {
                // DevicePassword.fromXml and DeviceInformation.fromXml return null unless their
                // first child is Status, so these fields can stay null even when the section is
                // present.
                _devicePassword = DevicePassword.fromXml(e);
            } else if (name.equals("DeviceInformation")) {
                _deviceInformation = DeviceInformation.fromXml(e);
            } else if (name.equals("UserInformation")) {
                _userInformation = UserInformation.fromXml(e);
            } else if (name.equals("RightsManagementInformation")) {
                _rightsManagementInformation = RightsManagementInformation.fromXml(e);
            }
        }
        // Every section left unset stays null. For example, a response holding only Status and Oof
        // yields four null sections.
        return new Settings2(_oof, _devicePassword, _deviceInformation, _userInformation, _status, _rightsManagementInformation);
    }

    @Override
    public StringBuffer write(StringBuffer output, ElementType ancestorType, ElementType[] sameTypeAncestors, ProtocolVersion version, AppendContext context) {
        // Below SETTINGS_SUPPORTED nothing is appended and the buffer is returned unchanged.
        if (version.compareTo(ProtocolVersion.SETTINGS_SUPPORTED) >= 0) {
            return super.write(output, ancestorType, sameTypeAncestors, version, context);
        }
        return output;
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public ElementType[] getChildNamespaces() {
        return null;
    }

    @Override
    public String getElementName() {
        return "Settings";
    }
}
