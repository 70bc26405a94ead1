/*
 * Groups one OofMessage. Three empty marker elements (AppliesToInternal, AppliesToExternalKnown,
 * AppliesToExternalUnknown) are recorded only by their presence, beside the Enabled, ReplyMessage
 * and BodyType values. fromXml scans the children by name, and the public constructor stores each
 * value and registers it as a child.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class OofMessage extends ArrayProperty implements SettingsElement {
    public final AppliesToExternalKnown appliesToExternalKnown;
    public final AppliesToExternalUnknown appliesToExternalUnknown;
    public final AppliesToInternal appliesToInternal;
    public final BodyType bodyType;
    public final OofEnabled enabled;
    public final ReplyMessage replyMessage;

    /**
     * Every argument may be null. Nulls are stored and handed to addChild unchanged, and the
     * addChild order matches the parameter order.
     */
    public OofMessage(AppliesToInternal appliesToInternal, AppliesToExternalKnown appliesToExternalKnown, AppliesToExternalUnknown appliesToExternalUnknown, OofEnabled enabled, ReplyMessage replyMessage, BodyType bodyType) {
        this.appliesToInternal = appliesToInternal;
        addChild(appliesToInternal);
        this.appliesToExternalKnown = appliesToExternalKnown;
        addChild(appliesToExternalKnown);
        this.appliesToExternalUnknown = appliesToExternalUnknown;
        addChild(appliesToExternalUnknown);
        this.enabled = enabled;
        addChild(enabled);
        this.replyMessage = replyMessage;
        addChild(replyMessage);
        this.bodyType = bodyType;
        addChild(bodyType);
    }

    public static OofMessage fromXml(org.kxml2.kdom.Element element) {
        AppliesToInternal _appliesToInternal = null;
        AppliesToExternalKnown _appliesToExternalKnown = null;
        AppliesToExternalUnknown _appliesToExternalUnknown = null;
        OofEnabled _enabled = null;
        ReplyMessage _replyMessage = null;
        BodyType _bodyType = null;
        int children = element.getChildCount();
        // A repeated child name overwrites the earlier value, so the last occurrence wins. Unknown
        // names are ignored.
        for (int i = 0; i < children; i++) {
            org.kxml2.kdom.Element e = (org.kxml2.kdom.Element) element.getChild(i);
            String name = e.getName();
            // For the three marker elements only the tag matters: a fresh instance is made and the
            // element's content is not read.
            if (name.equals("AppliesToInternal")) {
                _appliesToInternal = new AppliesToInternal();
            } else if (name.equals("AppliesToExternalKnown")) {
                _appliesToExternalKnown = new AppliesToExternalKnown();
            } else if (name.equals("AppliesToExternalUnknown")) {
                _appliesToExternalUnknown = new AppliesToExternalUnknown();
            } else if (name.equals("Enabled")) {
                _enabled = OofEnabled.parse(e);
            } else if (name.equals("ReplyMessage")) {
                _replyMessage = ReplyMessage.parse(e);
            } else if (name.equals("BodyType")) {
                _bodyType = BodyType.parse(e);
            }
        }
        // Absent children stay null. For example, a message holding only Enabled and ReplyMessage
        // yields four null fields.
        return new OofMessage(_appliesToInternal, _appliesToExternalKnown, _appliesToExternalUnknown, _enabled, _replyMessage, _bodyType);
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "OofMessage";
    }
}
