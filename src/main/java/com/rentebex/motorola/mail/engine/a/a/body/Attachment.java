/*
 * Builds an attachment description from a parsed XML element. parse walks the element's children
 * and hands each one, chosen by tag name, to the matching child type's parse method. The results
 * go to the private constructor, which stores each in a public final field and registers it as a
 * child of the ArrayProperty. The two overrides make the element report itself as Attachment in
 * the AirSyncBase namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class Attachment extends ArrayProperty implements AirSyncBaseElement {
    public final FileReference	fileReference;
    public final EstimatedDataSize	estimatedDataSize;
    public final ContentId contentId;
    public final ContentLocation contentLocation;
    public final Method method;
    public final DisplayName displayName;
    public final IsInline isInline;

    /**
     * Children are registered in a different order from the parameters: display name first, then
     * file reference, method, estimated size, content id, content location and inline flag. Any
     * argument may be null when parse did not find that tag.
     */
    private Attachment(FileReference fileReference, EstimatedDataSize estimatedDataSize, 
            ContentId contentId, ContentLocation contentLocation, Method method, DisplayName displayName, IsInline isInline) {
        this.displayName = displayName;
        this.addChild(displayName);
        this.fileReference = fileReference;
        this.addChild(fileReference);
        this.method = method;
        this.addChild(method);
        this.estimatedDataSize = estimatedDataSize;
        this.addChild(estimatedDataSize);
        this.contentId = contentId;
        this.addChild(contentId);
        this.contentLocation = contentLocation;
        this.addChild(contentLocation);
        this.isInline = isInline;
        this.addChild(isInline);
    }

    static Attachment parse(org.kxml2.kdom.Element node) {
        int length = node.getChildCount();
        FileReference fileReference = null;
        EstimatedDataSize estimatedDataSize = null;
        ContentId contentId = null;
        ContentLocation contentLocation = null;
        Method method = null;
        DisplayName displayName = null;
        IsInline isInline = null;
        // Tags not listed are skipped, and a tag that never appears leaves its variable null. If a
        // tag repeats, the later occurrence overwrites the earlier one. Every child is cast to an
        // Element, so the node is expected to hold only element children.
        for(int i = 0; i < length; i++) {
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)node.getChild(i);
            String element = child.getName();
            if (element.equals("FileReference")) fileReference = FileReference.parse(child);
            else if (element.equals("EstimatedDataSize")) estimatedDataSize = EstimatedDataSize.parse(child);
            else if (element.equals("ContentId")) contentId = ContentId.parse(child);
            else if (element.equals("ContentLocation")) contentLocation = ContentLocation.parse(child);
            else if (element.equals("Method")) method = Method.parse(child);
            else if (element.equals("DisplayName")) displayName = DisplayName.parse(child);
            else if (element.equals("IsInline")) isInline = IsInline.parse(child);
        }
        return new Attachment(fileReference, estimatedDataSize, contentId, contentLocation, method, displayName, isInline);
    }

    @Override
    public ElementType getNamespace() { return AirSyncBaseElement.NAMESPACE; }

    @Override
    public String getElementName() { return "Attachment"; }
}
