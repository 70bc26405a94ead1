/*
 * Maps numeric Status codes to StatusCode2 values. Codes 1 and 2 return shared constants, and
 * fromXml reads the element text, parses it as an int and looks it up through forCode.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class StatusCode2 extends EnumProperty implements SettingsElement {
    public static final StatusCode2 success = new StatusCode2(1, "Success.");
    public static final StatusCode2 protocolError = new StatusCode2(2, "Protocol error. The XML code is formatted incorrectly.");

    private StatusCode2(int code, String description) {
        super(code, description);
    }

    /**
     * For example, forCode(5) prints to standard error and returns a new instance holding 5. Two
     * such calls give two distinct objects, so only success and protocolError are shared.
     */
    public static StatusCode2 forCode(int code) {
        switch (code) {
            case 1:
                return success;
            case 2:
                return protocolError;
            default:
                // unknown codes get a fresh instance instead of null
                System.err.println("Unknown Status: " + code);
                return new StatusCode2(code, "Global error status.");
        }
    }

    private static StatusCode2 parseCode(String text) {
        return forCode(Integer.parseInt(text));
    }

    public static StatusCode2 fromXml(org.kxml2.kdom.Element element) {
        String text = "";
        // If getChildCount() is not positive the text stays empty, and Integer.parseInt then throws
        // NumberFormatException.
        if (element.getChildCount() > 0) {
            text = (String) element.getChild(0);
        }
        return parseCode(text);
    }

    @Override
    public ElementType getNamespace() {
        return namespace;
    }

    @Override
    public String getElementName() {
        return "Status";
    }
}
