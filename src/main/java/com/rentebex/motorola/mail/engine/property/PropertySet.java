/*
 * Collects the document library properties found among a node's children into one object. fromNode
 * walks the children in order, matches each one by exact, case-sensitive name to one property
 * class, and stores what that class's fromNode returns in the matching public field. A field stays
 * null when no child of that name appears or when parsing yields null.
 */
package com.rentebex.motorola.mail.engine.property;

import org.kxml2.kdom.Element;

/**
 * The document library properties parsed from the children of a node.
 */
public class PropertySet {

    /**
     * The constructor is private, so instances come only from fromNode.
     */
    private PropertySet(){
    }

    public LinkIdProperty linkId = null;
    public DisplayNameProperty displayName = null;
    public IsFolderProperty isFolder = null;
    public CreationDateProperty creationDate = null;
    public LastModifiedDateProperty lastModifiedDate = null;
    public IsHiddenProperty isHidden = null;
    public ContentLengthProperty contentLength = null;
    public ContentTypeProperty contentType = null;

    /**
     * Each child is cast to Element, so the node is expected to hold element children only.
     * Unknown names are skipped, and when a name repeats, the last occurrence overwrites earlier
     * ones.
     */
    public static PropertySet fromNode(Element responseNode) {
        final PropertySet result = new PropertySet();
        final int childCount = responseNode.getChildCount();
        Element anChild = null;
        for (int index = 0; index < childCount; index++) {
            anChild = (Element) responseNode.getChild(index);
            final String name = anChild.getName();
            if (name.equals("LinkId")) {
                result.linkId = LinkIdProperty.fromNode(anChild);
            } else if (name.equals("DisplayName")) {
                result.displayName = DisplayNameProperty.fromNode(anChild);
            } else if (name.equals("IsFolder")) {
                result.isFolder = IsFolderProperty.fromNode(anChild);
            } else if (name.equals("CreationDate")) {
                result.creationDate = CreationDateProperty.fromNode(anChild);
            } else if (name.equals("LastModifiedDate")) {
                result.lastModifiedDate = LastModifiedDateProperty.fromNode(anChild);
            } else if (name.equals("IsHidden")) {
                result.isHidden = IsHiddenProperty.fromNode(anChild);
            } else if (name.equals("ContentLength")) {
                result.contentLength = ContentLengthProperty.fromNode(anChild);
            } else if (name.equals("ContentType")) {
                result.contentType = ContentTypeProperty.fromNode(anChild);
            }
        }
        return result;
    }

}
