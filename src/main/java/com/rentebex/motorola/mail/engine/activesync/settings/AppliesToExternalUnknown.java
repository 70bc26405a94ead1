/*
 * Marks an empty AppliesToExternalUnknown element in the settings namespace. It has no value, and
 * OofMessage.fromXml creates one whenever the tag appears.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;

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
