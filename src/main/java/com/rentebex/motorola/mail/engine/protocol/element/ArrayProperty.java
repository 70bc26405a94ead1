/*
 * Holds an ordered list of child nodes and writes them between its own start and end tags.
 * Subclass constructors add children through the many add aliases, all of which funnel into the
 * single addChild. On serialize, a namespace declared on this tag is pushed onto the path handed
 * to the children, so they do not declare it again. The same list also drives the concatenated
 * text value and the indented debug form.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import java.util.Vector;

/**
 * Element whose content is a list of child elements, written in the order they were added.
 * Subclasses add children under any of several method names, one at a time or as an array;
 * null children and null arrays are skipped, as constructors pass optional children.
 */
public abstract class ArrayProperty extends Element {

    /**
     * Insertion order is the wire order; nothing here removes or reorders entries.
     */
    private final Vector<AppendContext> children = new Vector<AppendContext>();

    protected ArrayProperty() {
    }

    protected void addChild(AppendContext child) {
        if (child != null) {
            children.add(child);
        }
    }

    /**
     * Each entry goes through the single-child add, so null entries inside a non-null array are
     * dropped as well.
     */
    protected void addChild(AppendContext[] children) {
        if (children != null) {
            for (AppendContext child : children) {
                addChild(child);
            }
        }
    }

    protected void add(AppendContext child) {
        addChild(child);
    }

    protected void add(AppendContext[] children) {
        addChild(children);
    }

    protected void addElement(AppendContext child) {
        addChild(child);
    }

    protected void addElement(AppendContext[] children) {
        addChild(children);
    }

    protected void addElements(AppendContext[] children) {
        addChild(children);
    }

    protected void addChildren(AppendContext[] children) {
        addChild(children);
    }

    protected void setElements(AppendContext[] children) {
        addChild(children);
    }

    protected void setValues(AppendContext[] children) {
        addChild(children);
    }

    protected void addProperty(AppendContext child) {
        addChild(child);
    }

    protected void _validate(AppendContext child) {
        addChild(child);
    }

    protected void _validate(AppendContext[] children) {
        addChild(children);
    }

    protected void track(AppendContext child) {
        addChild(child);
    }

    protected void track(AppendContext[] children) {
        addChild(children);
    }

    protected void register(AppendContext child) {
        addChild(child);
    }

    protected void register(AppendContext[] children) {
        addChild(children);
    }

    /** The children's text values run together. */
    protected String getValue() {
        final StringBuffer sb = new StringBuffer();
        // Only Element children contribute; a nested ArrayProperty contributes its own
        // concatenated children, and an EmptyElement adds nothing because its text is empty.
        for (AppendContext child : children) {
            if (child instanceof Element) {
                final String text = ((Element) child).getText();
                if (text != null) {
                    sb.append(text);
                }
            }
        }
        return sb.toString();
    }

    @Override
    String text() {
        return getValue();
    }

    /** Debug form: the name, then each child one level deeper on its own line. */
    @Override
    public String toString() {
        final StringBuffer buf = new StringBuffer();
        indent(buf);
        buf.append(getName()).append(':');
        for (AppendContext child : children) {
            if (child instanceof Element) {
                ((Element) child).indentLevel = indentLevel + 1;
            }
            buf.append('\n').append(child);
        }
        return buf.toString();
    }

    /** Writes the start tag, each child, then the end tag. */
    @Override
    StringBuffer serialize(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        appendPrefix(sb, parent, path);
        // a namespace declared on this tag is in scope for the children
        final ElementType ns = getNamespace();
        ElementType[] inner = path;
        // This repeats the test appendPrefix uses to add xmlns to the start tag, so inner grows
        // exactly when a declaration was written. Example: with parent AIR_SYNC, path null and
        // namespace EMAIL, the tag becomes <Email:Name xmlns:Email="Email:"> and inner is [EMAIL],
        // so Email children write Email: prefixes with no further declaration.
        if (ns != null && ns != parent && !contains(path, ns)) {
            // A fresh array is built so the caller's path stays unchanged for this element's
            // siblings.
            inner = new ElementType[path != null ? path.length + 1 : 1];
            if (path != null) {
                System.arraycopy(path, 0, inner, 0, path.length);
            }
            inner[inner.length - 1] = ns;
        }
        // parent passes through unchanged because it stays the document's default namespace for
        // the whole tree; an empty list still writes both tags.
        sb = appendChildren(sb, parent, inner, version);
        return appendSuffix(sb, parent);
    }

    final StringBuffer appendChildren(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version) {
        // Each child receives this element as its context and the buffer the previous child
        // returned.
        for (AppendContext child : children) {
            sb = child.appendTo(sb, parent, path, version, this);
        }
        return sb;
    }
}
