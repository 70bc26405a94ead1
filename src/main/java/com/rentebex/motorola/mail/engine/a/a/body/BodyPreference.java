/*
 * Describes a requested body format: a required Type and an optional truncation size, all-or-none
 * flag and preview length. create converts nullable integers through each element's fromInteger
 * and builds the object only when the type converts; the four elements are then added in that
 * order. The whole element is written only at or above V12_0, while PreviewLength's own appendTo
 * requires V14_0.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class BodyPreference extends ArrayProperty implements AirSyncBaseElement {
	
	public final Type type; /* set */
	public final TruncationSize truncationSize; /* maybe set */
	public final AllOrNone allOrNone; // maybe set
	public final PreviewLength previewLength; // maybe set
	
	private BodyPreference(final Type type, final TruncationSize truncationSize, final AllOrNone allOrNone, final PreviewLength previewLength) {
		this.type = type;
		add(type);
		this.truncationSize = truncationSize;
		add(truncationSize);
		this.allOrNone = allOrNone;
		add(allOrNone);
		this.previewLength = previewLength;
		add(previewLength);
	}
	
	/**
	 * Optional values that are null, or negative for the two sizes, become null here; a null or
	 * unknown type, e.g. 9, prints a message and returns null.
	 */
	public static BodyPreference create(final Integer type, final Integer truncationSize, final Integer allOrNone, final Integer previewLength) {
		final Type type_ = Type.fromInteger(type); /* set */
		final TruncationSize truncationSize_ = TruncationSize.fromInteger(truncationSize); /* maybe set */
		final AllOrNone allOrNone_ = AllOrNone.fromInteger(allOrNone); // maybe set
		final PreviewLength previewLength_ = PreviewLength.fromInteger(previewLength); // maybe set
		BodyPreference e = null;
		if (type_ != null) {
			e = new BodyPreference(type_, truncationSize_, allOrNone_, previewLength_);
		} else {
			System.err.println(String.format("Required: Type[%s]", type));
		}
		return e;
	}
	
	/**
	 * Same as the four-argument form with no preview length.
	 */
	public static BodyPreference create(final Integer type, final Integer truncationSize, final Integer allOrNone) {
		return create(type, truncationSize, allOrNone, null);
	}

	@Override
	public StringBuffer appendTo(final StringBuffer s, final ElementType elementType, final ElementType[] elementTypes, final ProtocolVersion version, final AppendContext context) {
		return version.compareTo(ProtocolVersion.V12_0) >= 0 ? super.appendTo(s, elementType, elementTypes, version, context) : s;
	}

	@Override
	public ElementType getNamespace() { return NAMESPACE; }

	@Override
	public String getName() { return "BodyPreference"; }

}
