/*
 * Collects the Fetch options of an item-operations request into one Options element. Each part is
 * kept in a public final field and appended as a child in the same step, so the written child
 * order matches the constructor's assignment order. The shorter constructor delegates with nulls
 * for the parts an item fetch does not send.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.a.a.body.BodyPartPreference;
import com.rentebex.motorola.mail.engine.a.a.body.BodyPreference;
import com.rentebex.motorola.mail.engine.a.a.body.FileReference;
import com.rentebex.motorola.mail.engine.activesync.sync.MimeSupport;
import com.rentebex.motorola.mail.engine.activesync.sync.ServerIdElement;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.rightsmanagement.RightsManagementSupport;

/**
 * Options of a Fetch. Every part is optional; a null part is left out. Children are written in
 * parameter order.
 */
public final class FetchOptions extends ArrayProperty implements ItemOperationsNamespace {

	/**
	 * The fields are public and final, so callers can read back each part but cannot replace it
	 * after the children have been added.
	 */
	public final Schema schema;
	public final Range range;
	public final FileReference fileReference;
	public final ServerIdElement serverId;
	public final MimeSupport mimeSupport;
	public final BodyPreference[] bodyPreferences;
	public final BodyPartPreference bodyPartPreference;
	public final RightsManagementSupport rightsManagementSupport;

	public FetchOptions(Schema schema, Range range, FileReference fileReference, ServerIdElement serverId,
			MimeSupport mimeSupport, BodyPreference[] bodyPreferences, BodyPartPreference bodyPartPreference,
			RightsManagementSupport rightsManagementSupport) {
		super();
		// Each field is set and added at once; reordering these pairs changes the order in which
		// the children are written.
		this.schema = schema;
		addChild(this.schema);
		this.range = range;
		addChild(this.range);
		this.fileReference = fileReference;
		addChild(this.fileReference);
		this.serverId = serverId;
		addChild(this.serverId);
		this.mimeSupport = mimeSupport;
		addChild(this.mimeSupport);
		this.bodyPreferences = bodyPreferences;
		// The whole array is handed to addChild in one call, at this fixed place between
		// mimeSupport and bodyPartPreference.
		addChild(this.bodyPreferences);
		this.bodyPartPreference = bodyPartPreference;
		addChild(this.bodyPartPreference);
		this.rightsManagementSupport = rightsManagementSupport;
		addChild(this.rightsManagementSupport);
	}

	/**
	 * The form for item fetches: no file reference, server id, body part preference or rights
	 * management support.
	 */
	public FetchOptions(Schema schema, Range range, MimeSupport mimeSupport, BodyPreference[] bodyPreferences) {
		// Range and mimeSupport still pass through, so an item fetch can be limited by range and
		// can ask for MIME support.
		this(schema, range, null, null, mimeSupport, bodyPreferences, null, null);
	}

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "Options";
	}

}
