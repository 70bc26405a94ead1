/*
 * Stores a flag and writes it as the text 1 or 0 through the shared leaf writer.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Element whose content is a flag, written as 1 or 0.
 */
public abstract class BooleanElement extends Element {

    protected final boolean value;

    protected BooleanElement(boolean value) {
        this.value = value;
    }

    /** 1 for true, 0 for false. */
    public int getValue() {
        return intValue();
    }

    public boolean getBooleanValue() {
        return value;
    }

    public boolean booleanValue() {
        return value;
    }

    public int intValue() {
        // The int accessors all derive from this, so getValue, getIntValue and the wire text
        // agree: true gives 1 and "1".
        return value ? 1 : 0;
    }

    public int getIntValue() {
        return intValue();
    }

    @Override
    String text() {
        // Never null, so the tag is always written, unlike a string leaf whose value may be
        // missing.
        return value ? "1" : "0";
    }

    @Override
    StringBuffer serialize(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        return serializeText(sb, parent, path);
    }
}
