/*
 * Package-private marker giving every element here the same tag constant.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Marks the elements of this package, which are tags of the Email namespace (meeting requests,
 * flags, attachments of the older protocol).
 */
interface IcalProperty {

    /**
     * Interface fields are implicitly public static final, so every implementing class's getTag
     * returns this one value.
     */
    ElementType elementType = ElementType.EMAIL;

    /** The same namespace, under the name the other half of the package uses. */
    ElementType ICAL_ELEMENT_TYPE = elementType;
}
