/*
 * Stores a numeric code with a description. Only the code is written, as decimal text; the debug
 * form shows both.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Element holding one of a fixed set of coded values; subclasses keep their values as constants.
 * The code is written; the description is for display.
 */
public abstract class EnumProperty extends Element {

    protected final int code;
    protected final String description;

    /**
     * The description is used only for display and never becomes part of the wire text.
     */
    protected EnumProperty(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public int intValue() {
        return code;
    }

    public int getIntValue() {
        return code;
    }

    public int toInt() {
        return code;
    }

    public int getValue() {
        return code;
    }

    public String describe() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    String text() {
        return Integer.toString(code);
    }

    @Override
    String describeValue() {
        // Example: code 1 with "Success." prints as "1 (Success.)" in toString, while the wire
        // text is just "1".
        return code + " (" + description + ")";
    }

    @Override
    StringBuffer serialize(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        return serializeText(sb, parent, path);
    }
}
