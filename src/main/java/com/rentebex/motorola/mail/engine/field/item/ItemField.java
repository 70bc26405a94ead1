/*
 * Holds itemKind, the NOTES element type that item fields report.
 */
package com.rentebex.motorola.mail.engine.field.item;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface ItemField {
	public static final ElementType itemKind=ElementType.NOTES;
}
