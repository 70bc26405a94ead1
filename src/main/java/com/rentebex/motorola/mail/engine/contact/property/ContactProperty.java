/*
 * Supplies the CONTACTS element type that implementing contact properties return as category.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Marks contact elements.
 */
interface ContactProperty {
  ElementType category = ElementType.CONTACTS;
}
