/*
 * Carries the text of a PhoneNumber element in the settings namespace. The string goes unchanged
 * to StringElement, and this class adds no version check.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class PhoneNumber extends StringElement implements SettingsElement {
    public PhoneNumber(String text) {
        super(text);
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "PhoneNumber";
    }
}
