/*
 * Stores a text value and writes it, escaped, between start and end tags.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Element whose content is a text value.
 */
public abstract class StringElement extends Element {

    protected final String value;

    protected StringElement(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    String text() {
        // A null value makes serializeText skip the element entirely, while an empty string writes
        // an empty pair of tags.
        return value;
    }

    @Override
    StringBuffer serialize(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        return serializeText(sb, parent, path);
    }
}
