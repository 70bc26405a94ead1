/*
 * Declares the one call through which every node of a request tree writes itself, each node
 * appending to a shared buffer and handing that buffer on.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Root type of every ActiveSync element: something that appends its XML form to a buffer.
 * The parent type is the default namespace of the document being written, the type array the
 * namespaces declared with a prefix at its root, and the context the enclosing element (null at
 * the root).
 */
public interface AppendContext {

    /**
     * Implementations return the buffer they appended to, and callers carry the returned one into
     * the next call.
     */
    StringBuffer appendTo(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context);
}
