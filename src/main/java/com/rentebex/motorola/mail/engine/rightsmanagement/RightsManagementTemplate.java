/*
 * Reads one rights-management template from an XML node, picking out its id, name and description
 * children by tag and keeping them in final fields. The constructor also registers each part as a
 * child of the base array property, and the template writes itself only for protocol versions from
 * RIGHTS_MANAGEMENT on.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class RightsManagementTemplate
    extends ArrayProperty
    implements RightsManagementTypes {

    /**
     * Each of the three fields is null when its tag was absent from the template node.
     */
    public final TemplateId templateId;
    public final TemplateName templateName;
    public final TemplateDescription templateDescription;

    /**
     * Package-private, so callers in this package build templates through this method, as
     * RightsManagementTemplates.fromNode does.
     */
    static RightsManagementTemplate fromNode(Element templateNode) {

        String name;
        Element node;
        TemplateId templateId = null;
        TemplateName templateName = null;
        TemplateDescription templateDescription = null;

        // Unlike RightsManagementTemplates.fromNode, this loop does not check node types, so every
        // child must be an Element or the cast throws.
        for (int i = 0, count = templateNode.getChildCount(); i < count; ++i) {
            node = (Element) templateNode.getChild(i);
            name = node.getName();

            // Matching is exact and case-sensitive; a repeated tag replaces the earlier value, and
            // other tags are skipped.
            if (name.equals("TemplateID")) {
                templateId = TemplateId.fromNode(node);
            }
            else if (name.equals("TemplateName")) {
                templateName = TemplateName.fromNode(node);
            }
            else if (name.equals("TemplateDescription")) {
                templateDescription = TemplateDescription.fromNode(node);
            }
        }

        // Reached even when no child matched, giving a template whose three parts are all null.
        return new RightsManagementTemplate(templateId, templateName, templateDescription);
    }

    @Override
    public final ElementType getType() {
        return type;
    }

    @Override
    public final String getTagName() {
        return "RightsManagementTemplate";
    }

    @Override
    public final StringBuffer append(StringBuffer sb, ElementType type, ElementType[] parents, ProtocolVersion version, AppendContext context) {

        // Older versions get the buffer back with nothing written for this template.
        return (version.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0) ?
            super.append(sb, type, parents, version, context) : sb;
    }

    private RightsManagementTemplate(TemplateId templateId, TemplateName templateName,
            TemplateDescription templateDescription) {

        // Parts are stored and registered in id, name, description order, whatever order they had
        // in the node.
        this.templateId = templateId;
        addChild(templateId);
        this.templateName = templateName;
        addChild(templateName);
        this.templateDescription = templateDescription;
        addChild(templateDescription);
    }
}
