/*
 * Wraps the UserDisplayName text of an account entry. fromXml reads the first child as text and
 * goes through fromString, and write drops the element for versions below
 * ProtocolVersion.ACCOUNTS_SUPPORTED.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class UserDisplayName extends StringElement implements SettingsElement {
    /**
     * The constructor is private, so fromString and fromXml are the only ways to build one.
     */
    private UserDisplayName(String name) {
        super(name);
    }

    /**
     * Null input gives null; an empty string still gives an element.
     */
    public static UserDisplayName fromString(String name) {
        return name != null ? new UserDisplayName(name) : null;
    }

    public static UserDisplayName fromXml(org.kxml2.kdom.Element element) {
        String text = "";
        // If getChildCount() is not positive the result holds "" rather than null.
        if (element.getChildCount() > 0) {
            text = (String) element.getChild(0);
        }
        return fromString(text);
    }

    @Override
    public StringBuffer write(StringBuffer output, ElementType ancestorType, ElementType[] sameTypeAncestors, ProtocolVersion version, AppendContext context) {
        // For older versions the buffer comes back unchanged, with nothing appended.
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
        return "UserDisplayName";
    }
}
