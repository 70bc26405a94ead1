/*
 * Carries the FriendlyName text of a settings request. The string goes straight to StringElement,
 * and this class adds no version check.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class FriendlyName extends StringElement implements SettingsElement {
    public FriendlyName(String text) {
        super(text);
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "FriendlyName";
    }
}
