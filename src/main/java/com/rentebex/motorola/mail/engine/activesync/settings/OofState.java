/*
 * Maps the numeric OofState codes 0, 1 and 2 to three shared constants. parseState and fromXml
 * turn element text into a code and look it up through forCode.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class OofState extends EnumProperty implements SettingsElement {
    public static final OofState disabled = new OofState(0, "The OOF property is disabled.");
    public static final OofState global = new OofState(1, "The OOF property is global.");
    public static final OofState timeBased = new OofState(2, "The OOF property is time-based.");

    private OofState(int code, String description) {
        super(code, description);
    }

    static OofState parseState(String text) {
        return forCode(Integer.parseInt(text));
    }

    /**
     * Codes outside 0 to 2 print a message to standard error and return null, so callers get null
     * back instead of an exception.
     */
    public static OofState forCode(int code) {
        switch (code) {
            case 0:
                return disabled;
            case 1:
                return global;
            case 2:
                return timeBased;
            default:
                System.err.println("Unknown OofState: " + code);
                return null;
        }
    }

    /**
     * With no child the text stays empty and Integer.parseInt throws NumberFormatException. Text
     * such as "2" yields timeBased.
     */
    public static OofState fromXml(org.kxml2.kdom.Element element) {
        String text = "";
        if (element.getChildCount() > 0) {
            text = (String) element.getChild(0);
        }
        return parseState(text);
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "OofState";
    }
}
