package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.activesync.ElementType;
import com.rentebex.motorola.mail.engine.protocol.activesync.EmptyElement;

/**
 * Marker element with no content. OofMessage.fromXml records only that it is present.
 */
public final class AppliesToExternalUnknown extends EmptyElement implements SettingsElement {
    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "AppliesToExternalUnknown";
    }
}
