package com.rentebex.motorola.mail.engine.protocol.element;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Element whose content is binary data held as base64 text.
 */
public abstract class BinaryElement extends Element {

    protected final String value;

    protected BinaryElement(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    String text() {
        return value;
    }

    @Override
    StringBuffer serialize(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        return serializeText(sb, parent, path);
    }
}
