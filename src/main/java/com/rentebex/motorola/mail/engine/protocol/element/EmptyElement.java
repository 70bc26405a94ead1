/*
 * Writes an element whose only meaning is its presence, as a single self-closing tag.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Element with no content; its presence is the information. Written as an empty tag.
 */
public abstract class EmptyElement extends Element {

    protected EmptyElement() {
    }

    /** A present empty element reads as "true", as the compose requests test their flags. */
    public String getValue() {
        return "true";
    }

    @Override
    String text() {
        // Empty rather than null, so the element counts as present and adds nothing to a parent's
        // concatenated value.
        return "";
    }

    @Override
    StringBuffer serialize(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        // appendPrefix always ends with '>', so inserting '/' before the last character turns
        // <Name> or <p:Name xmlns:p="p:"> into the self-closing form.
        appendPrefix(sb, parent, path);
        // turn the start tag into an empty-element tag
        return sb.insert(sb.length() - 1, '/');
    }
}
