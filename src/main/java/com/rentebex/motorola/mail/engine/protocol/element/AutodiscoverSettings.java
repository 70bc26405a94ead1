/*
 * Writes a complete request document: an XML declaration, then the root tag. That tag carries a
 * default xmlns for its own namespace and prefixed declarations for the namespaces its children
 * use. The getter chain from getNamespaces down to getArguments lets a subclass supply those
 * namespaces by overriding any one link. By default the list is null, and only the default
 * namespace is declared.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * The command element at the root of a request document. Its own namespace becomes the
 * document's default namespace; the namespaces its children use are declared on it with their
 * prefixes. Subclasses name those namespaces under any of several getters.
 */
public abstract class AutodiscoverSettings extends ArrayProperty {

    protected AutodiscoverSettings() {
    }

    public ElementType[] getNamespaces() {
        return getChildNamespaces();
    }

    public ElementType[] getChildNamespaces() {
        return getChildTypes();
    }

    public ElementType[] getChildTypes() {
        return getElementTypes();
    }

    public ElementType[] getElementTypes() {
        return getSupportedNamespaces();
    }

    public ElementType[] getSupportedNamespaces() {
        return getArguments();
    }

    public ElementType[] getArguments() {
        return null;
    }

    /** Writes the whole request document as XML text for the given protocol version. */
    public StringBuffer appendTo(StringBuffer sb, ProtocolVersion version) {
        // The declaration is written before the root tag, so this is the only entry point that
        // yields a full document.
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // Null parent, path and context mark the root; the call falls through the Element chain to
        // serialize below.
        return appendTo(sb, null, null, version, null);
    }

    @Override
    StringBuffer serialize(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        final ElementType ns = getNamespace();
        final ElementType[] declared = getNamespaces();
        sb.append('<').append(getName());
        if (ns != null) {
            sb.append(" xmlns=\"").append(ns.getUri()).append('"');
        }
        if (declared != null) {
            for (ElementType type : declared) {
                // The default namespace is skipped here because it already has the bare xmlns
                // attribute.
                if (type != null && type != ns) {
                    sb.append(" xmlns:").append(type.getPrefix()).append("=\"").append(type.getUri()).append('"');
                }
            }
        }
        sb.append('>');
        // Children see this namespace as the default and the declared list as the path, so they
        // write bare names in the default namespace and prefix:name in the declared ones without
        // repeating xmlns. Example: CertParams yields <ValidateCert xmlns="ValidateCert:"> with
        // bare child tags.
        sb = appendChildren(sb, ns, declared, version);
        return sb.append("</").append(getName()).append('>');
    }
}
