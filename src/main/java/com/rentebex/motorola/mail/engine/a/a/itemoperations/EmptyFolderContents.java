/*
 * Represents one EmptyFolderContents entry of an ItemOperations exchange, holding a collection id,
 * options and a sync status as children. parse builds an entry from a server response element and
 * reads only CollectionId and Status, so parsed instances always have null options.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncStatus;

public final class EmptyFolderContents extends ArrayProperty implements ItemOperationsNamespace {

	public final CollectionId collectionId;
	public final AppendContext options;
	public final SyncStatus status;

	/**
	 * Each field is also registered as a child, in the order collection id, options, status.
	 */
	public EmptyFolderContents(CollectionId collectionId, AppendContext options, SyncStatus status) {
		super();
		this.collectionId = collectionId;
		addChild(this.collectionId);
		this.options = options;
		addChild(this.options);
		this.status = status;
		addChild(this.status);
	}

	public static EmptyFolderContents parse(org.kxml2.kdom.Element parser) {
        int c = parser.getChildCount();
        CollectionId collectionId = null;
        SyncStatus status = null;
        // Children with other names are skipped, and a repeated name keeps its last occurrence.
        for (var i = 0; i < c; i++) {
            org.kxml2.kdom.Element xmlNode = (org.kxml2.kdom.Element)parser.getChild(i);
            String name = xmlNode.getName();
            if (name.equals("CollectionId")) {
            	collectionId = CollectionId.parse(xmlNode);
            } else if (name.equals("Status")) {
            	status = SyncStatus.fromElement(xmlNode);
            }
        }
        return new EmptyFolderContents(collectionId, null, status);
    }

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "EmptyFolderContents";
	}

}
