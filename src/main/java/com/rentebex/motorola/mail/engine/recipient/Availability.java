/*
 * Models the free/busy element of a recipient-resolution exchange. It is built either from two
 * time strings by create, for a request, or from an XML node by parse, for a response. Both paths
 * use the private constructor, which stores each part in a public field and also passes it to add.
 * appendTo writes the element only for protocol 14.0 and later, and getType returns the shared
 * RESOLVE_RECIPIENTS type from ResolveType.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Free/busy element of ResolveRecipients: StartTime and EndTime in a request,
 * Status and MergedFreeBusy in a response.
 */
public final class Availability extends ArrayProperty implements ResolveType {
	
	public final StartTimeElement startTime;
	public final EndTime endTime;
	public final Status status;
	public final MergedFreeBusy mergedFreeBusy;
	
	/**
	 * Fields are assigned and passed to add in a fixed order: start time, end time, status, merged
	 * free/busy. Instances built by create pass null for the last two.
	 */
	private Availability(StartTimeElement startTime, EndTime endTime, Status status, 
			MergedFreeBusy mergedFreeBusy) {
		this.startTime = startTime; add(this.startTime);
		this.endTime = endTime; add(this.endTime);
		this.status = status; add(this.status);
		this.mergedFreeBusy = mergedFreeBusy; add(this.mergedFreeBusy);
	}
	
	public static Availability create(String startTimeStr, String endTimeStr) {
		StartTimeElement startTime = StartTimeElement.parseValue(startTimeStr);
		EndTime endTime = EndTime.of(endTimeStr);
		// EndTime.of turns a null endTimeStr into null. If the start time also comes back null
		// there is nothing to send, so null is returned instead of an empty Availability.
		return startTime != null || endTime != null ? new Availability(startTime, endTime, null, null) : null;
	}
	
	static Availability parse(org.kxml2.kdom.Element args) {
		StartTimeElement startTime = null;
		EndTime endTime = null;
		Status status = null;
		MergedFreeBusy mergedFreeBusy = null;
		int num = args.getChildCount();
		for (int i = 0; i < num; i++) {
			// Every child is cast to an element node, so a text child here would throw
			// ClassCastException.
			org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)args.getChild(i);
			String ts = child.getName();
			// Names are matched exactly. Unknown children are skipped, and a repeated name keeps
			// only its last occurrence.
			if (ts.equals("StartTime")) {
				startTime = StartTimeElement.fromNode(child);
			} else if (ts.equals("EndTime")) {
				endTime = EndTime.parse(child);
			} else if (ts.equals("Status")) {
				status = Status.parse(child);
			} else if (ts.equals("MergedFreeBusy")) {
				mergedFreeBusy = MergedFreeBusy.parse(child);
			}
		}
		return new Availability(startTime, endTime, status, mergedFreeBusy);
	}
	
	@Override
	public StringBuffer appendTo(StringBuffer buffer, ElementType parentType,
			ElementType[] parentTypes, ProtocolVersion version,
			AppendContext appendContext) {
		// Below version 14.0 the buffer is returned untouched, so the whole element and its
		// children are left out of the output.
		if (version.compareTo(ProtocolVersion.V14_0) >= 0) {
			return super.appendTo(buffer, parentType, parentTypes, version, appendContext);
		}
		return buffer;
	}
	
	@Override
	public ElementType getType() {
		return type;
	}

	@Override
	public String getName() {
		return "Availability";
	}
}
