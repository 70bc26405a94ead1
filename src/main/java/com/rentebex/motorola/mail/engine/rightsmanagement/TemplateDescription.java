/*
 * Keeps the text of a TemplateDescription node as a string element of the rights-management type,
 * written only for protocol versions from RIGHTS_MANAGEMENT on.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class TemplateDescription
    extends StringElement
    implements RightsManagementTypes {

    /**
     * Null input gives null; every other string, including an empty one, makes an instance.
     */
    public static TemplateDescription parse(String s) {

        return (s != null) ? new TemplateDescription(s) : null;
    }

    public static TemplateDescription fromNode(Element node) {

        // A description node with no children becomes an element with empty text rather than null;
        // a non-String first child makes the cast throw.
        return parse((node.getChildCount() > 0) ? (String) node.getChild(0) : "");
    }

    @Override
    public final ElementType getType() {
        return type;
    }

    @Override
    public final String getTagName() {
        return "TemplateDescription";
    }

    @Override
    public final StringBuffer append(StringBuffer sb, ElementType type, ElementType[] parents, ProtocolVersion version, AppendContext context) {

        // Older protocol versions receive the buffer unchanged; `type` is the parameter in this
        // method.
        return (version.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0) ?
            super.append(sb, type, parents, version, context) : sb;
    }

    /**
     * Private, so instances come only from parse and fromNode.
     */
    private TemplateDescription(String s) {

        super(s);
    }
}
