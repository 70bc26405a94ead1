package com.rentebex.motorola.mail.engine.field.contact;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class CompanyMainPhoneField extends StringElement implements ContactField {
	private CompanyMainPhoneField(final String value) {
		super(value);
	}

	/**
	 * Null in gives null out; an empty string still makes a valid field.
	 */
	public static CompanyMainPhoneField of(final String value) {
		if (null != value)
			return new CompanyMainPhoneField(value);
		return null;
	}

	public static CompanyMainPhoneField from(final org.kxml2.kdom.Element node) {
		// When node.getChildCount() is not positive, the value is an empty string rather than null.
		return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
	}

	@Override
	public final StringBuffer appendTo(final StringBuffer buffer,
			final ElementType tag, final ElementType[] context,
			final ProtocolVersion version, final AppendContext optional) {
		// Below V2_5 nothing is written and the buffer comes back unchanged.
		if (version.compareTo(ProtocolVersion.V2_5) >= 0)
			return super.appendTo(buffer, tag, context, version, optional);
		else
			return buffer;

	}

	/**
	 * @return the kind of mail item the field is related to.
	 */
	@Override
	public final ElementType getField() {
		return contactsKind;
	}

	/**
	 * @return the tag name for the element, <code>CompanyMainPhone</code>.
	 */
	@Override
	public final String getName() {
		return "CompanyMainPhone";
	}

}
