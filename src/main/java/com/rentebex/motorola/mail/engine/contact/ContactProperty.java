/*
 * Supplies the GAL namespace as the default schema constant for the contact property classes that
 * implement it.
 */
package com.rentebex.motorola.mail.engine.contact;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface ContactProperty
{
    ElementType defaultNamespace = ElementType.GAL;
}
