/*
 * Models one Fetch operation, both as a request the client builds and as a result parsed from the
 * server. Each public constructor fills one way of naming the item (collection plus server id,
 * long id, link id, or body preference) and picks the store. parse fills status, identifiers,
 * class and properties, and leaves the store and the request options null. getStatus and
 * getBodyType supply defaults when the server omitted those parts.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.a.a.body.FileReference;
import com.rentebex.motorola.mail.engine.a.a.body.Type;
import com.rentebex.motorola.mail.engine.property.LinkIdProperty;
import com.rentebex.motorola.mail.engine.rightsmanagement.RemoveRightsManagement;
import com.rentebex.motorola.mail.engine.search.LongIdElement;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.ServerIdElement;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;

public final class Fetch extends ArrayProperty implements ItemOperationsNamespace {

	public final Store store;
	public final CollectionId collectionId;
	public final ServerIdElement serverId;
	public final LinkIdProperty linkId;
	public final LongIdElement longId;
	public final AppendContext truncation;
	public final Status status;
	public final SyncClass itemClass;
	public final SyncElement properties;
	public final FileReference bodyPreference;
	public final RemoveRightsManagement fetchOptions;

	/**
	 * Every field is also registered as a child, in the order status, store, collection id, server
	 * id, link id, long id, class, properties, body preference, truncation, fetch options. Fields
	 * left null are passed to addChild as null.
	 */
	private Fetch(Store store, LinkIdProperty linkId, LongIdElement longId, CollectionId collectionId, ServerIdElement serverId,
			AppendContext truncation, Status status, SyncClass itemClass, SyncElement properties, FileReference bodyPreference,
			RemoveRightsManagement fetchOptions) {
		super();
		this.status = status;
		addChild(this.status);
		this.store = store;
		addChild(this.store);
		this.collectionId = collectionId;
		addChild(this.collectionId);
		this.serverId = serverId;
		addChild(this.serverId);
		this.linkId = linkId;
		addChild(this.linkId);
		this.longId = longId;
		addChild(this.longId);
		this.itemClass = itemClass;
		addChild(this.itemClass);
		this.properties = properties;
		addChild(this.properties);
		this.bodyPreference = bodyPreference;
		addChild(this.bodyPreference);
		this.truncation = truncation;
		addChild(this.truncation);
		this.fetchOptions = fetchOptions;
		addChild(this.fetchOptions);
	}

	public Fetch(CollectionId collectionId, ServerIdElement serverId, AppendContext truncation) {
        this(Store.MAILBOX, null, null, collectionId, serverId, truncation, null, null, null, null, null);
    }

    public Fetch(LongIdElement longId, AppendContext truncation) {
        this(Store.MAILBOX, null, longId, null, null, truncation, null, null, null, null, null);
    }

    /**
     * A link id names a document library item, so this is the only public constructor that selects
     * Store.DOCUMENT_LIBRARY; the others use Store.MAILBOX.
     */
    public Fetch(LinkIdProperty linkId, AppendContext truncation) {
        this(Store.DOCUMENT_LIBRARY, linkId, null, null, null, truncation, null, null, null, null, null);
    }

    public Fetch(AppendContext truncation, FileReference bodyPreference) {
        this(Store.MAILBOX, null, null, null, null, truncation, null, null, null, bodyPreference, null);
    }

    /**
     * Used only by parse, which reads no Store element, so store stays null here, as do
     * truncation, body preference and fetch options.
     */
    private Fetch(Status status, CollectionId collectionId, ServerIdElement serverId, LinkIdProperty linkId, LongIdElement longId, SyncClass itemClass, SyncElement properties) {
        this(null, linkId, longId, collectionId, serverId, null, status, itemClass, properties, null, null);
    }

    /**
     * A result without a Status child reports SUCCESS, so this method never returns null.
     */
    public Status getStatus() {
        return (status != null) ? status : Status.SUCCESS;
    }

    /**
     * Falls back to PLAIN_TEXT unless parsed properties carried options. Fetches built by the
     * public constructors have null properties, so they always report PLAIN_TEXT.
     */
    public Type getBodyType() {
        Type type = Type.PLAIN_TEXT;
        if (properties != null && properties.options != null) {
            type = properties.options.type;
        }
        return type;
    }

    @Override
    public ElementType getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Fetch";
    }

    /**
     * Package-private so that Response.parse can build each Fetch of a reply. Children with other
     * names are ignored, and a repeated name keeps its last value.
     */
    static Fetch parse(org.kxml2.kdom.Element parser) {
		int c = parser.getChildCount();
		ServerIdElement serverId = null;
		CollectionId collectionId = null;
		Status status = null;
		SyncClass itemClass = null;
		SyncElement properties = null;
		LinkIdProperty linkId = null;
		LongIdElement longId = null;
		for (int i = 0; i < c; i++) {
			org.kxml2.kdom.Element xmlNode = (org.kxml2.kdom.Element)parser.getChild(i);
			String name = xmlNode.getName();
			if (name.equals("LinkId")) {
				linkId = LinkIdProperty.fromNode(xmlNode);
			} else if (name.equals("LongId")) {
				longId = LongIdElement.parse(xmlNode);
			} else if (name.equals("CollectionId")) {
				collectionId = CollectionId.parse(xmlNode);
			} else if (name.equals("ServerId")) {
				serverId = ServerIdElement.fromElement(xmlNode);
			} else if (name.equals("Status")) {
				status = Status.parse(xmlNode);
			} else if (name.equals("Class")) {
				itemClass = SyncClass.parse(xmlNode);
			} else if (name.equals("Properties")) {
				properties = SyncElement.parse(xmlNode);
			}
		}
		return new Fetch(status, collectionId, serverId, linkId, longId, itemClass, properties);
	}

}
