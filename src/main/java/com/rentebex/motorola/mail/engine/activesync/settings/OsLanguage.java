/*
 * Carries the text of an OSLanguage element. The class name differs in case from the element name
 * returned by getElementName, and no version check applies here.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class OsLanguage extends StringElement implements SettingsElement {
    public OsLanguage(String text) {
        super(text);
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "OSLanguage";
    }
}
