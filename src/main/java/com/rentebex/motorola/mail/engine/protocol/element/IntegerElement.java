/*
 * Stores an int and writes it as decimal text; the debug description can be replaced separately
 * from the wire form.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Element whose content is an integer, written in decimal.
 */
public abstract class IntegerElement extends Element {

    protected final int value;

    protected IntegerElement(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int intValue() {
        return value;
    }

    public int getIntValue() {
        return value;
    }

    public int toInt() {
        return value;
    }

    public int getCode() {
        return value;
    }

    /** Readable description of the value, used by toString. */
    protected String getDescription() {
        // Overriding describe or getDescription changes only toString; the written text always
        // comes from text below.
        return describe();
    }

    protected String describe() {
        return Integer.toString(value);
    }

    @Override
    String text() {
        // Never null, so the tag is always written; negative values keep their minus sign.
        return Integer.toString(value);
    }

    @Override
    String describeValue() {
        return getDescription();
    }

    @Override
    StringBuffer serialize(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        return serializeText(sb, parent, path);
    }
}
