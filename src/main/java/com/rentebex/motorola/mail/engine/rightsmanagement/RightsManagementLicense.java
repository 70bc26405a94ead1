/*
 * Builds the whole rights-management license from one XML node by dispatching each child on its
 * tag name to the matching element's fromNode, then freezes the results in final fields. The
 * constructor both stores each part and registers it as a child, so the base class holds the same
 * objects the fields expose. Parts not present in the node stay null. Like the single-value
 * elements, the license writes itself only for protocol versions from RIGHTS_MANAGEMENT on.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class RightsManagementLicense
    extends ArrayProperty
    implements RightsManagementTypes {

    /**
     * Each field is set once in the constructor and is null when the matching child was absent
     * from the parsed node or its parse failed.
     */
    public final TemplateId templateId;
    public final TemplateName templateName;
    public final TemplateDescription templateDescription;
    public final EditAllowed editAllowed;
    public final ReplyAllowed replyAllowed;
    public final ReplyAllAllowed replyAllAllowed;
    public final ForwardAllowed forwardAllowed;
    public final ModifyRecipientsAllowed modifyRecipientsAllowed;
    public final ExtractAllowed extractAllowed;
    public final PrintAllowed printAllowed;
    public final ExportAllowed exportAllowed;
    public final ProgrammaticAccessAllowed programmaticAccessAllowed;
    public final Owner owner;
    public final ContentExpiryDate contentExpiryDate;
    public final ContentOwner contentOwner;

    /**
     * Collects every recognised child into a local, and only then calls the constructor, because
     * the fields are final and must be set in one place.
     */
    public static RightsManagementLicense fromNode(Element licenseNode) {

        // All parts start null, so a license node with no children still produces a license whose
        // fields are all null.
        TemplateId templateId = null;
        TemplateName templateName = null;
        TemplateDescription templateDescription = null;
        EditAllowed editAllowed = null;
        ReplyAllowed replyAllowed = null;
        ReplyAllAllowed replyAllAllowed = null;
        ForwardAllowed forwardAllowed = null;
        ModifyRecipientsAllowed modifyRecipientsAllowed = null;
        ExtractAllowed extractAllowed = null;
        PrintAllowed printAllowed = null;
        ExportAllowed exportAllowed = null;
        ProgrammaticAccessAllowed programmaticAccessAllowed = null;
        Owner owner = null;
        ContentExpiryDate contentExpiryDate = null;
        ContentOwner contentOwner = null;

        // The child count is read once before the loop; the loop does not change the node, so the
        // count stays valid.
        for (int i = 0, count = licenseNode.getChildCount(); i < count; ++i) {
            // Every child is cast to Element, so the license node must contain only element
            // children; a text child, such as whitespace between tags, would make this cast throw.
            Element node = (Element) licenseNode.getChild(i);
            String name = node.getName();

            // Tag names are compared exactly and case-sensitively, and the tag is "TemplateID"
            // with a capital D, as TemplateId.getTagName also returns.
            if (name.equals("TemplateID")) {
                templateId = TemplateId.fromNode(node);
            }
            else if (name.equals("TemplateName")) {
                templateName = TemplateName.fromNode(node);
            }
            else if (name.equals("TemplateDescription")) {
                templateDescription = TemplateDescription.fromNode(node);
            }
            else if (name.equals("EditAllowed")) {
                // The boolean parts below are null both when the tag is missing and when its text
                // is not an integer, since their fromNode returns null in that case.
                editAllowed = EditAllowed.fromNode(node);
            }
            else if (name.equals("ReplyAllowed")) {
                replyAllowed = ReplyAllowed.fromNode(node);
            }
            else if (name.equals("ReplyAllAllowed")) {
                replyAllAllowed = ReplyAllAllowed.fromNode(node);
            }
            else if (name.equals("ForwardAllowed")) {
                forwardAllowed = ForwardAllowed.fromNode(node);
            }
            else if (name.equals("ModifyRecipientsAllowed")) {
                modifyRecipientsAllowed = ModifyRecipientsAllowed.fromNode(node);
            }
            else if (name.equals("ExtractAllowed")) {
                extractAllowed = ExtractAllowed.fromNode(node);
            }
            else if (name.equals("PrintAllowed")) {
                printAllowed = PrintAllowed.fromNode(node);
            }
            else if (name.equals("ExportAllowed")) {
                exportAllowed = ExportAllowed.fromNode(node);
            }
            else if (name.equals("ProgrammaticAccessAllowed")) {
                programmaticAccessAllowed = ProgrammaticAccessAllowed.fromNode(node);
            }
            else if (name.equals("Owner")) {
                // A repeated tag overwrites the earlier value, so with two Owner children the last
                // one wins.
                owner = Owner.fromNode(node);
            }
            else if (name.equals("ContentExpiryDate")) {
                contentExpiryDate = ContentExpiryDate.fromNode(node);
            }
            else if (name.equals("ContentOwner")) {
                // Children with any other name fall through every branch and are ignored without
                // error.
                contentOwner = ContentOwner.fromNode(node);
            }
        }

        // The arguments follow the constructor's parameter order, which is also the order the
        // children are registered in, whatever their order in the XML.
        return new RightsManagementLicense(templateId, templateName, templateDescription, editAllowed,
                replyAllowed, replyAllAllowed, forwardAllowed, modifyRecipientsAllowed, extractAllowed,
                printAllowed, exportAllowed, programmaticAccessAllowed,
                owner, contentExpiryDate, contentOwner);
    }

    @Override
    public final ElementType getType() {
        return type;
    }

    @Override
    public final String getTagName() {
        return "RightsManagementLicense";
    }

    @Override
    public final StringBuffer append(StringBuffer sb, ElementType type, ElementType[] parents, ProtocolVersion version, AppendContext context) {

        // For versions below RIGHTS_MANAGEMENT the whole license, with all its children, is left
        // out of the buffer.
        return (version.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0) ?
            super.append(sb, type, parents, version, context) : sb;
    }

    private RightsManagementLicense(TemplateId templateId, TemplateName templateName,
            TemplateDescription templateDescription, EditAllowed editAllowed,
            ReplyAllowed replyAllowed, ReplyAllAllowed replyAllAllowed, ForwardAllowed forwardAllowed,
            ModifyRecipientsAllowed modifyRecipientsAllowed, ExtractAllowed extractAllowed,
            PrintAllowed printAllowed, ExportAllowed exportAllowed,
            ProgrammaticAccessAllowed programmaticAccessAllowed,
            Owner owner, ContentExpiryDate contentExpiryDate, ContentOwner contentOwner) {

        // Each part is stored and then registered with addChild in a fixed order, so the base
        // class sees the children in this sequence regardless of parsing order; null parts are
        // passed to addChild as they are.
        this.templateId = templateId;
        addChild(templateId);
        this.templateName = templateName;
        addChild(templateName);
        this.templateDescription = templateDescription;
        addChild(templateDescription);
        this.editAllowed = editAllowed;
        addChild(editAllowed);
        this.replyAllowed = replyAllowed;
        addChild(replyAllowed);
        this.replyAllAllowed = replyAllAllowed;
        addChild(replyAllAllowed);
        this.forwardAllowed = forwardAllowed;
        addChild(forwardAllowed);
        this.modifyRecipientsAllowed = modifyRecipientsAllowed;
        addChild(modifyRecipientsAllowed);
        this.extractAllowed = extractAllowed;
        addChild(extractAllowed);
        this.printAllowed = printAllowed;
        addChild(printAllowed);
        this.exportAllowed = exportAllowed;
        addChild(exportAllowed);
        this.programmaticAccessAllowed = programmaticAccessAllowed;
        addChild(programmaticAccessAllowed);
        this.owner = owner;
        addChild(owner);
        this.contentExpiryDate = contentExpiryDate;
        addChild(contentExpiryDate);
        this.contentOwner = contentOwner;
        addChild(contentOwner);
    }
}
