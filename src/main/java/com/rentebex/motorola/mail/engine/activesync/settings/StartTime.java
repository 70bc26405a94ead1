/*
 * Wraps a StartTime date value. fromXml reads the element's first child as text and hands it to
 * the DateElement constructor.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class StartTime extends DateElement implements SettingsElement {
    public StartTime(String time) {
        super(time);
    }

    public static StartTime fromXml(org.kxml2.kdom.Element element) {
        String text = "";
        // If getChildCount() is not positive, the empty string goes to DateElement unchanged.
        if (element.getChildCount() > 0) {
            text = (String) element.getChild(0);
        }
        // Unlike the fromString helpers in this package, this always returns a new instance, so
        // absent text still gives an object.
        return new StartTime(text);
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "StartTime";
    }
}
