/*
 * Holds contactsKind, the CONTACTS2 element type that contact fields report.
 */
package com.rentebex.motorola.mail.engine.field.contact;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface ContactField {
	public static final ElementType contactsKind=ElementType.CONTACTS2;
}
