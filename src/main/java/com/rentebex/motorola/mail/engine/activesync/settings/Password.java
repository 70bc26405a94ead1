/*
 * Carries the text of a Password element in the settings namespace. Set2 has a constructor that
 * sends only this value, and this class adds no version check.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class Password extends StringElement implements SettingsElement {
    public Password(String text) {
        super(text);
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "Password";
    }
}
