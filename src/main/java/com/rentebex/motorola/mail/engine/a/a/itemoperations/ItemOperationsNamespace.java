/*
 * Supplies the shared ITEM_OPERATIONS namespace constant to this package's element classes.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface ItemOperationsNamespace {
    ElementType NAMESPACE = ElementType.ITEM_OPERATIONS;
}
