/*
 * Defines how one node writes itself as XML and what its text value is. Each call enters at
 * appendTo and falls through append, write, format and appendValue to the kind's serialize. Leaf
 * kinds hand off to serializeText, which wraps escaped text in tags built by appendPrefix and
 * appendSuffix. Tag names take bare or prefixed form by comparing the node's namespace with the
 * document default, and a namespace that is neither the default nor listed in the path is declared
 * on the tag. toString gives an indented debug form instead.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * Common base of the element classes. Subclasses name their tag and namespace through any of
 * several getters, and override the serializer under any of several names; each variant here
 * falls through to the next one, so whichever one a subclass overrides is reached from the first.
 * Serializer order: appendTo, append, write, format, appendValue, then the element kind's own
 * writer.
 */
public abstract class Element implements AppendContext {

    /** Depth used by toString, three spaces per level. */
    protected int indentLevel;

    // ---- tag name ----

    protected String getName() {
        // tagName, appendPrefix and toString read only this getter, so a subclass that overrides
        // any link below it still reaches them; if none is overridden the name is null.
        return getTagName();
    }

    protected String getTagName() {
        return getElementName();
    }

    protected String getElementName() {
        return getPropertyName();
    }

    protected String getPropertyName() {
        return null;
    }

    // ---- namespace ----

    protected ElementType getNamespace() {
        // Every namespace test uses this getter; null means no namespace, which always gives a
        // bare tag and no declaration.
        return getElementType();
    }

    protected ElementType getElementType() {
        return getType();
    }

    protected ElementType getType() {
        return getSchema();
    }

    protected ElementType getSchema() {
        return getProperty();
    }

    protected ElementType getProperty() {
        return getTag();
    }

    protected ElementType getTag() {
        return getCategory();
    }

    protected ElementType getCategory() {
        return getComponent();
    }

    protected ElementType getComponent() {
        return getField();
    }

    protected ElementType getField() {
        return getCommandType();
    }

    protected ElementType getCommandType() {
        return null;
    }

    // ---- serializer ----

    public StringBuffer appendTo(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        // Each link only forwards, so overriding any one of them replaces everything after it in
        // the chain.
        return append(sb, parent, path, version, context);
    }

    public StringBuffer append(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        return write(sb, parent, path, version, context);
    }

    public StringBuffer write(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        return format(sb, parent, path, version, context);
    }

    public StringBuffer format(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        return appendValue(sb, parent, path, version, context);
    }

    public StringBuffer appendValue(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        return serialize(sb, parent, path, version, context);
    }

    /** The element kind's own writer. */
    abstract StringBuffer serialize(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context);

    /** Text form of the value; null when the element has none. */
    abstract String text();

    /** Writes a leaf: start tag, escaped text, end tag; nothing when there is no text. */
    final StringBuffer serializeText(StringBuffer sb, ElementType parent, ElementType[] path) {
        // Null text means the element is absent, so no tags are written; an empty string still
        // writes <Name></Name>.
        final String text = text();
        if (text == null) {
            return sb;
        }
        appendPrefix(sb, parent, path);
        sb.append(escape(text));
        appendSuffix(sb, parent);
        return sb;
    }

    // ---- helpers for subclasses ----

    /**
     * The tag as written under a document whose default namespace is parent: the bare name in
     * that namespace, prefix:name in any other.
     */
    protected String tagName(ElementType parent) {
        final ElementType ns = getNamespace();
        final String name = getName();
        // Example: a CertStatus, whose namespace is VALIDATE_CERT, becomes ValidateCert:Status
        // under default AIR_SYNC and plain Status under default VALIDATE_CERT.
        return (ns == null || ns == parent) ? name : ns.getPrefix() + ":" + name;
    }

    protected String tagOf(ElementType parent) {
        return tagName(parent);
    }

    /**
     * Start tag. A namespace that is neither the default one nor among the declared ones is
     * declared on the tag itself.
     */
    protected StringBuffer appendPrefix(StringBuffer sb, ElementType parent, ElementType[] path) {
        sb.append('<').append(tagName(parent));
        final ElementType ns = getNamespace();
        // When the namespace is already the default or in the path, the declaration is skipped;
        // otherwise it goes on this very tag, as in <Email:Subject xmlns:Email="Email:">.
        if (ns != null && ns != parent && !contains(path, ns)) {
            sb.append(" xmlns:").append(ns.getPrefix()).append("=\"").append(ns.getUri()).append('"');
        }
        return sb.append('>');
    }

    protected StringBuffer appendSuffix(StringBuffer sb, ElementType parent) {
        // The end tag reuses tagName with the same parent, so it always matches the start tag's
        // prefix.
        return sb.append("</").append(tagName(parent)).append('>');
    }

    protected StringBuffer appendStartTag(StringBuffer sb, ElementType parent, ElementType[] path) {
        return appendPrefix(sb, parent, path);
    }

    protected StringBuffer appendEndTag(StringBuffer sb, ElementType parent) {
        return appendSuffix(sb, parent);
    }

    /** The value as text (numbers in decimal, booleans as 1 or 0). */
    public String getText() {
        return text();
    }

    public String getStringValue() {
        return getText();
    }

    /** Debug form: indent, name, and the value's description. */
    @Override
    public String toString() {
        final StringBuffer buf = new StringBuffer();
        indent(buf);
        buf.append(getName()).append(": ").append(describeValue());
        return buf.toString();
    }

    String describeValue() {
        return text();
    }

    final void indent(StringBuffer buf) {
        for (int i = 0; i < indentLevel; i++) {
            // Three spaces per level, so level 2 gives six spaces.
            buf.append("   ");
        }
    }

    static boolean contains(ElementType[] types, ElementType type) {
        if (types != null) {
            for (ElementType t : types) {
                // Identity comparison is exact here because every ElementType is an enum constant;
                // a null array contains nothing.
                if (t == type) {
                    return true;
                }
            }
        }
        return false;
    }

    static String escape(String text) {
        // The copy buffer is created only at the first character that needs replacing, so text
        // without &, < or > comes back as the same string, uncopied.
        StringBuffer sb = null;
        for (int i = 0, n = text.length(); i < n; i++) {
            final char c = text.charAt(i);
            // Only these three characters are replaced; quotes and apostrophes are left as they
            // are.
            final String rep = c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : null;
            if (rep != null && sb == null) {
                // The untouched prefix before the first special character is copied once. Example:
                // for "a<b", "a" is copied at index 1, then "&lt;" and 'b' are appended, giving
                // "a&lt;b".
                sb = new StringBuffer(text.substring(0, i));
            }
            if (sb != null) {
                if (rep != null) {
                    sb.append(rep);
                } else {
                    sb.append(c);
                }
            }
        }
        return sb != null ? sb.toString() : text;
    }
}
