/*
 * Carries the text of a Model element for a settings request in the settings namespace, with no
 * version check in this class.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class Model extends StringElement implements SettingsElement {
    public Model(String text) {
        super(text);
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "Model";
    }
}
