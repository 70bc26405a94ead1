package com.rentebex.motorola.mail.engine.field.item;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class SubjectField extends StringElement implements ItemField {
	private SubjectField(final String value) {
		super(value);
	}

	public static SubjectField of(final String value) {
		// Null in gives null out; an empty string still makes a field.
		if (null != value)
			return new SubjectField(value);
		return null;
	}

	public static SubjectField from(final org.kxml2.kdom.Element node) {
		// When node.getChildCount() is not positive, the value is an empty string, not null.
		return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
	}

	@Override
	public final StringBuffer appendTo(final StringBuffer buffer,
			final ElementType tag, final ElementType[] context,
			final ProtocolVersion version, final AppendContext optional) {
		// Below V14_0 nothing is written and the buffer comes back unchanged.
		if (version.compareTo(ProtocolVersion.V14_0) >= 0)
			return super.appendTo(buffer, tag, context, version, optional);
		else
			return buffer;

	}

	/**
	 * @return the kind of mail item the field is related to.
	 */
	@Override
	public final ElementType getField() {
		return itemKind;
	}

	/**
	 * @return the tag name for the element, <code>Subject</code>.
	 */
	@Override
	public final String getName() {
		return "Subject";
	}

}
