/*
 * Gathers the RightsManagementTemplate children of a node into an array and wraps them as one
 * array property, capped at 20 entries. fromNode parses and compacts the children, then defers to
 * create, which enforces the cap and may return null. Output is limited to protocol versions from
 * RIGHTS_MANAGEMENT on.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class RightsManagementTemplates
    extends ArrayProperty
    implements RightsManagementTypes {

    /**
     * Holds the very array given to the constructor, with matched templates in the order they
     * appeared.
     */
    public final RightsManagementTemplate[] templates;

    public static RightsManagementTemplates create(RightsManagementTemplate[] templates) {

        // Returns null for a null array or more than 20 templates; for example 20 entries are
        // accepted and 21 give null.
        return (templates != null && templates.length <= 20) ?
            new RightsManagementTemplates(templates) : null;
    }

    public static RightsManagementTemplates fromNode(Element templatesNode) {

        Element node;
        // Sized to the full child count as an upper bound, because non-element or differently
        // named children are skipped.
        RightsManagementTemplate[] templates =
            new RightsManagementTemplate[templatesNode.getChildCount()];
        // `i` walks every child and `j` counts the templates stored so far, so j never exceeds i.
        int i, j;

        for (i = j = 0; i < templates.length; ++i) {
            // Only element children (type 2) are considered
            if (templatesNode.getType(i) == 2) {
                node = (Element) templatesNode.getChild(i);

                if (node.getName().equals("RightsManagementTemplate")) {
                    // Matches are packed to the front of the array with no gaps.
                    templates[j++] = RightsManagementTemplate.fromNode(node);
                }
            }
        }

        // Trims the unused tail: with 5 children of which 3 are RightsManagementTemplate elements,
        // j is 3 and a 3-slot array replaces the 5-slot one.
        if (j != templates.length) {
            RightsManagementTemplate[] newTemplates = new RightsManagementTemplate[j];
            System.arraycopy(templates, 0, newTemplates, 0, j);
            templates = newTemplates;
        }

        // Goes through create, so a node holding more than 20 templates yields null instead of an
        // instance.
        return create(templates);
    }

    @Override
    public final ElementType getType() {
        return type;
    }

    @Override
    public final String getTagName() {
        return "RightsManagementTemplates";
    }

    @Override
    public final StringBuffer append(StringBuffer sb, ElementType type, ElementType[] parents, ProtocolVersion version, AppendContext context) {

        // For versions before RIGHTS_MANAGEMENT neither the wrapper nor any template is written.
        return (version.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0) ?
            super.append(sb, type, parents, version, context) : sb;
    }

    private RightsManagementTemplates(RightsManagementTemplate[] templates) {

        // The field and the base class's children come from the same array, so both see the same
        // templates in the same order.
        this.templates = templates;
        addChildren((AppendContext[]) templates);
    }
}
