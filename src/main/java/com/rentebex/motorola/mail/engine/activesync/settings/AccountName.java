/*
 * Wraps the text of an AccountName element. Instances come only from fromString or fromXml, and
 * write leaves the element out for versions below ProtocolVersion.ACCOUNTS_SUPPORTED.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class AccountName extends StringElement implements SettingsElement {
    private AccountName(String name) {
        super(name);
    }

    /**
     * A null name yields null rather than an element, so callers must check the result before
     * using it.
     */
    public static AccountName fromString(String name) {
        return name != null ? new AccountName(name) : null;
    }

    public static AccountName fromXml(org.kxml2.kdom.Element element) {
        // The text starts empty, so if getChildCount() is not positive this still returns an AccountName
        // holding "", never null.
        String text = "";
        if (element.getChildCount() > 0) {
            // The first child is cast to String, so this expects the element's first node to be
            // its text.
            text = (String) element.getChild(0);
        }
        return fromString(text);
    }

    // only written for protocol versions that support it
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
        return "AccountName";
    }
}
