/*
 * Keeps the content as raw bytes and turns them into a string only when the text is read or
 * written.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Property whose content is binary data, held as the bytes of its base64 text.
 */
public abstract class BinaryProperty extends Element {

    protected final byte[] value;

    protected BinaryProperty(byte[] value) {
        this.value = value;
    }

    public byte[] getBytes() {
        return value;
    }

    @Override
    String text() {
        // Bytes become a string in the platform default charset; a null array gives null text, and
        // serializeText then writes no tag at all.
        return value != null ? new String(value) : null;
    }

    @Override
    StringBuffer serialize(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        return serializeText(sb, parent, path);
    }
}
