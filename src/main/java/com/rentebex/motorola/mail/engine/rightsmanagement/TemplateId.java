/*
 * Holds a template identifier taken from a node's text as a string element of the
 * rights-management type, written only for protocol versions from RIGHTS_MANAGEMENT on.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class TemplateId
    extends StringElement
    implements RightsManagementTypes {

    public static TemplateId parse(String s) {

        // Only null is rejected; an empty string still yields a TemplateId.
        return (s != null) ? new TemplateId(s) : null;
    }

    public static TemplateId fromNode(Element node) {

        // A node with no children gives an id with empty text, not null.
        return parse((node.getChildCount() > 0) ? (String) node.getChild(0) : "");
    }

    @Override
    public final ElementType getType() {
        return type;
    }

    @Override
    public final String getTagName() {
        // The tag uses a capital D, "TemplateID", which is also the name the license and template
        // parsers match on.
        return "TemplateID";
    }

    @Override
    public final StringBuffer append(StringBuffer sb, ElementType type, ElementType[] parents, ProtocolVersion version, AppendContext context) {

        // Below RIGHTS_MANAGEMENT the id is omitted and the buffer returned as is.
        return (version.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0) ?
            super.append(sb, type, parents, version, context) : sb;
    }

    private TemplateId(String s) {

        super(s);
    }
}
