/*
 * Holds the integer MaxCertificates element. It is constructed from an int with no range check and
 * offers no parsing from a node.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

/**
 * The {@code MaxCertificates} element.
 */
public final class MaxCertificatesElement extends IntegerElement implements ResolveType {

    public MaxCertificatesElement(int value) {
        super(value);
    }

    @Override
	public ElementType getType() {
        return type;
    }

    @Override
	public String getName() {
        return "MaxCertificates";
    }
}
