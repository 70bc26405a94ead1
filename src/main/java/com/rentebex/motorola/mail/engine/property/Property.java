package com.rentebex.motorola.mail.engine.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Element type shared by the document library properties.
 */
interface Property {
    /**
     * Interface fields are implicitly public static final. Every property's getType returns this
     * one value.
     */
    ElementType DOCUMENT_TYPE = ElementType.DOCUMENT_LIBRARY;
}
