/*
 * Bundles every value a Set element can carry. The full constructor stores all fifteen and
 * registers them as children. Three shorter constructors each fill one group and pass null for the
 * rest: the Oof state, times and messages; the device description fields; or the password.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class Set2 extends ArrayProperty implements SettingsElement {
    /**
     * Filled only through the full constructor; the shorter constructors pass null.
     */
    public final BaseStatus _status;
    public final EnableOutboundSms enableOutboundSms;
    public final Model model;
    public final MobileOperator mobileOperator;
    /**
     * settingsItem holds a DeviceImei. Like settingsEntry, settingsGroup and settingsValue, it is
     * named after its constructor parameter rather than its type.
     */
    public final DeviceImei settingsItem;
    public final DeviceOs settingsEntry;
    public final FriendlyName friendlyName;
    public final OofMessage[] oofMessages;
    public final OofState oofState;
    public final Password password;
    public final PhoneNumber phoneNumber;
    public final OofEndTime settingsGroup;
    public final OsLanguage osLanguage;
    public final UserAgent settingsValue;
    public final StartTime startTime;

    /**
     * The addChild order follows the parameters, except that password and status, which come
     * eleventh and twelfth as arguments, are registered last.
     */
    public Set2(OofState oofState, StartTime startTime, OofEndTime settingsGroup, OofMessage[] oofMessages, Model model, DeviceImei settingsItem, FriendlyName friendlyName, DeviceOs settingsEntry, OsLanguage osLanguage, PhoneNumber phoneNumber, Password password, BaseStatus status, UserAgent settingsValue, EnableOutboundSms enableOutboundSms, MobileOperator mobileOperator) {
        this.oofState = oofState;
        addChild(oofState);
        this.startTime = startTime;
        addChild(startTime);
        this.settingsGroup = settingsGroup;
        addChild(settingsGroup);
        this.oofMessages = oofMessages;
        // oofMessages is the only array field and is passed to addChildren instead of addChild.
        addChildren(oofMessages);
        this.model = model;
        addChild(model);
        this.settingsItem = settingsItem;
        addChild(settingsItem);
        this.friendlyName = friendlyName;
        addChild(friendlyName);
        this.settingsEntry = settingsEntry;
        addChild(settingsEntry);
        this.osLanguage = osLanguage;
        addChild(osLanguage);
        this.phoneNumber = phoneNumber;
        addChild(phoneNumber);
        this.settingsValue = settingsValue;
        addChild(settingsValue);
        this.enableOutboundSms = enableOutboundSms;
        addChild(enableOutboundSms);
        this.mobileOperator = mobileOperator;
        addChild(mobileOperator);
        this.password = password;
        addChild(password);
        this._status = status;
        addChild(status);
    }

    public Set2(OofState oofState, StartTime startTime, OofEndTime settingsGroup, OofMessage[] oofMessages) {
        this(oofState, startTime, settingsGroup, oofMessages, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Used for device details. The Oof fields, password, status, user agent, SMS flag and mobile
     * operator stay null.
     */
    public Set2(Model model, DeviceImei settingsItem, FriendlyName friendlyName, DeviceOs settingsEntry, OsLanguage osLanguage, PhoneNumber phoneNumber) {
        this(null, null, null, null, model, settingsItem, friendlyName, settingsEntry, osLanguage, phoneNumber, null, null, null, null, null);
    }

    /**
     * Sends only a password; every other field is null.
     */
    public Set2(Password password) {
        this(null, null, null, null, null, null, null, null, null, null, password, null, null, null, null);
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "Set";
    }
}
