/*
 * Gives the policy element classes in this package one shared namespace, PROVISION, which each
 * returns from getNamespace.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface ProvisionElement {
    public static final ElementType ELEMENT_TYPE = ElementType.PROVISION;
}
